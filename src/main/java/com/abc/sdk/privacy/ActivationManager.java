/*
 * A lazily created singleton that keeps at most one activation request in activateTask at a time.
 * Each start method cancels any task still held, builds a BackgroundTask whose background step
 * calls ApiClient, and executes it. On completion, a non-null result with code 0 reports true.
 * Otherwise a network-error toast is shown and the callback receives false. Cancellation shows a
 * cancel toast and also reports false. Every outcome clears activateTask, so the next call starts
 * fresh.
 */
package com.abc.sdk.privacy;

import android.app.Activity;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.identify.IdentifyRequest;
import com.abc.sdk.response.ProtocolResponseHolder;
import com.abc.sdk.utils.ResUtil;

public class ActivationManager
{
  private static ActivationManager instance = null;
  private BackgroundTask<BaseResult> activateTask = null;
  
  public static ActivationManager getInstance()
  {
    if (instance == null)
      instance = new ActivationManager();
    return instance;
  }
  
  public synchronized void activate(final Activity activity, final ActivationCallback callback)
  {
    // Starting a new request cancels any earlier one still held here.
    if (this.activateTask != null) {
      this.activateTask.cancel(true);
    }
    this.activateTask = new BackgroundTask()
    {
      // Runs off the UI thread and submits protocol info through ApiClient.
      protected BaseResult request() {
        BaseResult result = ApiClient.getInstance(
          activity).submitProtocolInfo(activity);
        return result;
      }
      
      protected void handleResult(BaseResult result) {
        // Success requires both a result and code 0; any other code takes the error branch.
        if (((ProtocolResponseHolder) result != null) && (result.code == 0)) {
          callback.onResult(true);
          ActivationManager.this.activateTask = null;
        } else {
          ResourceHelper2.showToast(activity, ResUtil.getStringId(activity, 
            "cmge_netwrok_error"));
          callback.onResult(false);
          ActivationManager.this.activateTask = null;
        }
      }
      
      protected Object doInBackground() {
        return request();
      }
      
      public Activity getOwnerActivity() {
        return activity;
      }
      
      protected void onCancelled() {
        ResourceHelper2.showToast(activity, ResUtil.getStringId(activity, 
          "slyx_activate_cancel"));
        callback.onResult(false);
        ActivationManager.this.activateTask = null;
      }
      
      protected void onPostExecute(Object o) {
        handleResult((BaseResult) o);
      }
    };
    this.activateTask.execute();
  }
  
  /**
   * Follows the same lifecycle as activate, but sends an IdentifyRequest whose flag is 1 when
   * isValid is true and 0 otherwise.
   */
  public synchronized void activateWithFlag(final Activity activity, final boolean isValid, final ActivationCallback callback)
  {
    if (this.activateTask != null) {
      this.activateTask.cancel(true);
    }
    this.activateTask = new BackgroundTask()
    {
      protected BaseResult request() {
        BaseResult result = ApiClient.getInstance(
          activity).protocolIdentify(
          new IdentifyRequest(isValid));
        return result;
      }
      
      protected void handleResult(BaseResult result) {
        if ((result != null) && (result.code == 0)) {
          callback.onResult(true);
          ActivationManager.this.activateTask = null;
        } else {
          ResourceHelper2.showToast(activity, ResUtil.getStringId(activity, 
            "cmge_netwrok_error"));
          callback.onResult(false);
          ActivationManager.this.activateTask = null;
        }
      }
      
      protected Object doInBackground() {
        return request();
      }
      
      public Activity getOwnerActivity() {
        return activity;
      }
      
      protected void onCancelled() {
        ResourceHelper2.showToast(activity, ResUtil.getStringId(activity, 
          "slyx_activate_cancel"));
        callback.onResult(false);
        ActivationManager.this.activateTask = null;
      }
      
      protected void onPostExecute(Object o) {
        handleResult((BaseResult) o);
      }
    };
    this.activateTask.execute();
  }
  
  /**
   * Cancels and forgets the pending request, if any; with nothing pending it does nothing.
   */
  public void cancelActivation() {
    if (this.activateTask != null) {
      this.activateTask.cancel(true);
      this.activateTask = null;
    }
  }
  
  /**
   * Cancels any pending request when the manager is garbage-collected.
   */
  protected void finalize()
    throws Throwable
  {
    cancelActivation();
    super.finalize();
  }
  
  /**
   * Receives true only when the server answered with code 0.
   */
  public static abstract interface ActivationCallback
  {
    public abstract void onResult(boolean paramBoolean);
  }
}
