/*
 * Defines the contract AnalyticsRegistry drives: init with the Application, then start, register,
 * purchase and exit events.
 */
package com.abc.sdk;

import android.app.Application;

public interface AnalyticsSdk {
    void start();
    void init(Application application);
    void register(String registerType);
    void purchase(boolean success, float amount);
    void exit();
}
