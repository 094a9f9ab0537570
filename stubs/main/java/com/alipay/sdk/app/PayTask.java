// Stand-in for the Alipay mobile SDK (com.alipay.sdk:alipaysdk-android, not served by any registry): PayTask, only the members the SDK calls.
// There is no Alipay here, so every payment comes back as cancelled by the user (resultStatus 6001); it never reports a paid order.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocking call made on a worker thread; answers in Alipay's
     * "resultStatus={..};memo={..};result={..}" form.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={user cancelled: no Alipay on this host};result={}";
    }
}
