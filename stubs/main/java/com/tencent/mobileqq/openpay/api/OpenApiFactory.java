// Stand-in for the QQ wallet openpay SDK (mqqopenpay, not served by any registry): OpenApiFactory.getInstance.
// Mobile QQ counts as installed when the package manager knows com.tencent.mobileqq; execApi hands a request
// whose parameters check out to that package (an ACTION_VIEW intent carrying the callback scheme), and a result
// intent on a "qwallet" scheme is answered as cancelled, never as paid.
package com.tencent.mobileqq.openpay.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new StandInOpenApi(context, appId);
    }

    static class StandInOpenApi implements IOpenApi {
        private Context context;
        private String appId;

        StandInOpenApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            Uri data = intent == null ? null : intent.getData();
            if (data == null || data.getScheme() == null || !data.getScheme().startsWith("qwallet")) {
                return false;
            }
            PayResponse response = new PayResponse();
            response.apiName = "pay";
            response.retCode = -1;
            response.retMsg = "cancel";
            if (listener != null) {
                listener.onOpenResponse(response);
            }
            return true;
        }

        @Override
        public boolean isMobileQQInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isMobileQQSupportApi(String apiName) {
            return "pay".equals(apiName) && isMobileQQInstalled();
        }

        @Override
        public boolean execApi(BaseApi api) {
            if (api == null || !api.checkParams() || !isMobileQQInstalled()) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.tencent.mobileqq");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only these two fields go out here, while the real SDK also hands QQ the tokenId, sig
            // and other signed fields.
            if (api instanceof PayApi) {
                intent.putExtra("callbackScheme", ((PayApi) api).callbackScheme);
                intent.putExtra("serialNumber", ((PayApi) api).serialNumber);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
