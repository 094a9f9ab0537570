// Stand-in for the QQ wallet openpay SDK (mqqopenpay, not served by any registry): the listener handleIntent reports to.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
