/*
 * Shows PrivacyDialog on the UI thread, keeping the dialog and the caller's callback in static
 * fields. When the user decides, the dialog is dismissed first and the stored callback then gets
 * the result. Because the fields are static, they always hold the most recent show call's values.
 */
package com.abc.sdk.privacy;

import android.app.Activity;

import com.abc.sdk.dialog.PrivacyDialog;

public class PrivacyDialogHelper
{
  private static DialogCallback callback;
  private static PrivacyDialog dialog;
  
  public static void show(final Activity activity, final int mode, DialogCallback callback)
  {
    PrivacyDialogHelper.callback = callback;
    // Dialogs must be created and shown on the UI thread, so construction is posted there.
    activity.runOnUiThread(new Runnable()
    {
      public void run() {
        PrivacyDialogHelper.dialog = 
          new PrivacyDialog(activity, mode, 
          new PrivacyDialogHelper.DialogCallback()
        {
          public void onResult(boolean result) {
            PrivacyDialogHelper.dialog.dismiss();
            PrivacyDialogHelper.callback.onResult(result);
          }
          
        });
        PrivacyDialogHelper.dialog.show();
      }
      
    });
  }
  
  public static abstract interface DialogCallback
  {
    public abstract void onResult(boolean paramBoolean);
  }
}
