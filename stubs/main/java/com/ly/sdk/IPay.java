/*
 * Stand-in for the LY aggregator framework (not served by any registry): the pay plug-in type.
 */
package com.ly.sdk;

public interface IPay {
    boolean isSupportMethod(String method);

    void pay(PayParams data);
}
