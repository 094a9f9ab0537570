/*
 * Stand-in for the LY aggregator framework (not served by any registry): the order the framework
 * server made; the extension is the server's JSON (it may carry payCallbackUrl).
 */
package com.ly.sdk.verify;

public class UOrder {
    private final String order;
    private final String extension;

    public UOrder(String order, String extension) {
        this.order = order;
        this.extension = extension;
    }

    public String getOrder() {
        return order;
    }

    public String getExtension() {
        return extension;
    }
}
