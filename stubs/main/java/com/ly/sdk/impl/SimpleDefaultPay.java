/*
 * Stand-in for the LY aggregator framework (not served by any registry): the pay used when the channel
 * has no pay plug-in. It can't take money, so every payment is reported failed (code 11).
 */
package com.ly.sdk.impl;

import com.ly.sdk.IPay;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;

public class SimpleDefaultPay implements IPay {

    public boolean isSupportMethod(String method) {
        return false;
    }

    public void pay(PayParams data) {
        LYSDK.getInstance().onResult(11, "no pay plugin.");
    }
}
