/*
 * Keeps a static list of analytics adapters and fans each event out to all of them in insertion
 * order. Until initAll runs, every other method loops over an empty list. Each initAll call
 * appends two new instances, so calling it twice reports each later event twice.
 */
package com.abc.sdk;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsRegistry {

    private static List<AnalyticsSdk> analyticsSdks = new ArrayList<>();
    public static void startAll() {
        for (AnalyticsSdk as : analyticsSdks) {
            as.start();
        }
    }

    public static void initAll(Application application) {
        // The order added here is the order in which every later event is delivered.
        analyticsSdks.add(new GdtAnalytics());
        analyticsSdks.add(new GismAnalytics());

        for (AnalyticsSdk as : analyticsSdks) {
            as.init(application);
        }
    }

    public static void registerAll(String registerType) {
        for (AnalyticsSdk as : analyticsSdks) {
            as.register(registerType);
        }
    }

    public static void purchaseAll(boolean success, float amount) {
        for (AnalyticsSdk as : analyticsSdks) {
            as.purchase(success, amount);
        }
    }

    public static void exitAll() {
        for (AnalyticsSdk as : analyticsSdks) {
            as.exit();
        }
    }
}
