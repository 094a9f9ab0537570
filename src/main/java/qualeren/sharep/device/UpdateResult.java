package qualeren.sharep.device;

import org.json.JSONArray;

/**
 * Result of an update check. type: 0 = a newer version exists, 1 = none, 2 = error. versions is
 * the server's version list (null on error).
 */
public class UpdateResult {

    public int type;
    public int status;
    public JSONArray versions;

    public UpdateResult(int type, int httpStatus, JSONArray versions) {
        this.type = type;
        // status holds the HTTP code of the check, apart from the 0/1/2 outcome in type.
        this.status = httpStatus;
        this.versions = versions;
    }
}
