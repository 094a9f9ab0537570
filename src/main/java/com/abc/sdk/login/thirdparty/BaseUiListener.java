/*
 * Implements IUiListener by logging each callback and passing a completed response, cast to
 * JSONObject, to the doCompete hook.
 */
package com.abc.sdk.login.thirdparty;

import com.abc.sdk.common.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
   @Override
   public void onComplete(Object response) {
      Logger.logErrorTagged("zzzzzzzzzz", response.toString());
      this.doCompete((JSONObject)response);
   }

   /**
    * Empty hook for subclasses to override, called only from onComplete.
    */
   protected void doCompete(JSONObject jsonObject) {
   }

   @Override
   public void onError(UiError e) {
      Logger.logErrorTagged("555555555555555", "error!");
   }

   @Override
   public void onCancel() {
      Logger.logErrorTagged("zzzzzzzzzzzzzz", "oncancel");
   }
}
