/*
 * Stand-in for the LY aggregator framework (not served by any registry): a pay plug-in's extra order
 * info, sent with the order request.
 */
package com.ly.sdk;

import java.util.Map;

public interface IOrder {
    Map<String, Object> orderExInfo();
}
