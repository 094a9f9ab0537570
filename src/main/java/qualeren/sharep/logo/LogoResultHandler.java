/*
 * Handles the logo info response by choosing the image URL that fits the screen and starting its
 * download through the LogoFetcher it holds.
 */
package qualeren.sharep.logo;

import android.graphics.Point;

import net.qualeren.sdk.DebugConfigReader;
import net.qualeren.sdk.shareplus.SharePlus;

import org.json.JSONException;

class LogoResultHandler implements JsonFetchTask.JsonFetchListener {
    final LogoFetcher fetcher;
    LogoResultHandler(LogoFetcher logoFetcher) {
        this.fetcher = logoFetcher;
    }

    @Override
    public void onFetched(FetchResult fetchResult) {
        // Only status 0 is acted on; for other statuses no download starts and the fetcher keeps
        // its previous fetchResult.
        switch (fetchResult.status) {
            case 0:
                fetcher.fetchResult = fetchResult;
                try {

                    String logoURL = null;
                    Point screenSize = SharePlus.getInstance().getScreenSize();
                    // Example: a 720x1280 screen gives 720, so the big image is used; 480x800
                    // gives 480, so the small one is used.
                    int shortDimen = (screenSize.x < screenSize.y)? screenSize.x : screenSize.y;
                    if(shortDimen < 540) {
                        //shorter edge below 540 pixels, use small image
                        logoURL = fetchResult.data.getString("small");
                    } else {
                        //otherwise use big image
                        logoURL =  fetchResult.data.getString("big");
                    }

                    fetcher.downloadLogo(logoURL);
                } catch (JSONException e) {
                    if (DebugConfigReader.isDebugEnabled()) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
