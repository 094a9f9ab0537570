// Stand-in for the QQ wallet openpay SDK (mqqopenpay, not served by any registry): the response given to IOpenApiListener.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public String apiName;
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
