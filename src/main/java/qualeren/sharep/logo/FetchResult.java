package qualeren.sharep.logo;

import org.json.JSONObject;

/**
 * Result of a json fetch: status 0 on success, 2 on failure; data is the parsed reply.
 */
public class FetchResult {

    public int status;
    /**
     * httpStatus is the HTTP code; status is the 0/2 outcome.
     */
    public int httpStatus;
    public JSONObject data;

    public FetchResult(int status, int httpStatus, JSONObject data) {
        this.status = status;
        this.httpStatus = httpStatus;
        this.data = data;
    }
}
