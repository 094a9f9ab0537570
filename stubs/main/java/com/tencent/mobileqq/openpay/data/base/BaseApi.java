// Stand-in for the QQ wallet openpay SDK (mqqopenpay, not served by any registry): base of the requests passed to IOpenApi.execApi.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public abstract boolean checkParams();
}
