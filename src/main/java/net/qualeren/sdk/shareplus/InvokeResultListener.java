/*
 * Forwards each result Bundle to Invoker.invoke by wrapping it as the extras of a new Intent,
 * passing null as the second argument.
 */
package net.qualeren.sdk.shareplus;

import android.content.Intent;
import android.os.Bundle;

import net.qualeren.sdk.Invoker;
import net.qualeren.sdk.listener.ResultListener;

public class InvokeResultListener extends ResultListener {

    private static final String TAG = InvokeResultListener.class.getName();

    @Override
    public void onResult(Bundle extra) {
        Intent data = new Intent();
        data.putExtras(extra);
        Invoker.invoke(data, null);
    }

}
