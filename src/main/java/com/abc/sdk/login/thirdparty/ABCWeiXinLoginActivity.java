/*
 * Handles the WeChat Open SDK side of login and sharing. regAppToWeiXin stores the calling screen
 * in the static mActivity and sends an auth request. The SDK's reply reaches onResp through
 * handleIntent, which exchanges the auth code via WeiXinLoginUtlil, parses the token result and
 * passes its openid to LoginController.loginWithCredentials as account type 8. share checks the
 * API level reported by getWXAppSupportAPI, then sends a web-page message. Its thumbnail comes
 * from a cached file under sdk_icon on external storage or is downloaded by ImageLoadTask, then
 * scaled to 150 by 150 and compressed to WebP. finish clears mActivity, so replies that arrive
 * later skip the LoginActivity branches.
 */
package com.abc.sdk.login.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.abc.sdk.LoginResult;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DeviceHelper;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.LoginController;
import com.abc.sdk.utils.ResUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ABCWeiXinLoginActivity extends Activity implements IWXAPIEventHandler {
   private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
   /**
    * Screen that started the current login or share, set by regAppToWeiXin and showToWeiXin and
    * cleared in finish.
    */
   private static Activity mActivity = null;
   /**
    * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
    * first.
    */
   private static IWXAPI mApi;

   /**
    * Needs a non-empty openid; otherwise it shows the login-failure toast, closes the waiting
    * dialog and finishes. It passes false for isOnActivityResume so a cancellation still reaches
    * the callback, and sends the openid as user with an empty password.
    */
   private void loginABC(final WeiXinLoginUtlil.AccessTokenResult result) {
      if (result != null && result.openid != null && result.openid.length() > 0) {
         LoginController.loginWithCredentials(this, false, 8, new LoginController.LoginCallback() {
            @Override
            public void call(LoginResult loginResult, int verifyStatus, boolean success, String errorCodeOrMessage) {
               // Success is handed to LoginActivity only while the starting screen is still a
               // LoginActivity; every other outcome, including success without one, ends in the
               // toast below.
               if (ABCWeiXinLoginActivity.mActivity != null && ABCWeiXinLoginActivity.mActivity instanceof LoginActivity) {
                  ((LoginActivity)ABCWeiXinLoginActivity.mActivity).cancelWaitingDialog();
                  if (success && loginResult != null) {
                     LoginActivity.notifyLoginSucceeded(ABCWeiXinLoginActivity.mActivity, loginResult, verifyStatus);
                     ABCWeiXinLoginActivity.this.finish();
                     return;
                  }
               }

               ABCWeiXinLoginActivity.this.makeToast(errorCodeOrMessage);
               ABCWeiXinLoginActivity.this.finish();
            }
         }, new String[]{result.openid, ""});
      } else {
         this.makeResToast("abc_weixin_login_fail");
         if (mActivity != null && mActivity instanceof LoginActivity) {
            ((LoginActivity)mActivity).cancelWaitingDialog();
         }

         this.finish();
      }

   }

   /**
    * Looks up the string resource by name and posts the toast through runOnUiThread, so the login
    * callbacks can call it.
    */
   private void makeResToast(final String paramResName) {
      if (this != null) {
         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Toast.makeText(ABCWeiXinLoginActivity.this, ResUtil.getStringId(ABCWeiXinLoginActivity.this.getBaseContext(), paramResName), 0).show();
            }
         });
      }

   }

   private void makeToast(final String paramString) {
      if (this != null) {
         this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Toast.makeText(ABCWeiXinLoginActivity.this, paramString, 0).show();
            }
         });
      }

   }

   /**
    * Uses SdkSettings.channelCode as the app id for both creating and registering the API, and
    * asks for the snsapi_userinfo scope.
    */
   public static void regAppToWeiXin(Activity activity) {
      mActivity = activity;
      IWXAPI api = WXAPIFactory.createWXAPI(activity, SdkSettings.channelCode, false);
      api.registerApp(SdkSettings.channelCode);
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "abc_20160808";
      api.sendReq(req);
   }

   /**
    * Uses the stored store app id, falling back to channelCode when it is empty.
    */
   public static synchronized void share(Activity actiity, String title, String content, String iconurl, String url, int type) {
      String wechatAppId = SdkPreferences.getWxStoreAppId(actiity).trim();
      if (wechatAppId == null || wechatAppId.equals("")) {
         wechatAppId = SdkSettings.channelCode;
      }

      share(actiity, title, content, iconurl, url, type, wechatAppId);
   }

   public static synchronized void share(final Activity paramActivity, final String title, final String content, final String iconurl, final String url, final int type, final String wechatAppId) {
      IWXAPI api = WXAPIFactory.createWXAPI(paramActivity, wechatAppId);
      int wxSdkVersion = api.getWXAppSupportAPI();
      // Below TIMELINE_SUPPORTED_VERSION only a toast is shown and nothing is sent.
      if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
         paramActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Toast.makeText(paramActivity, ResUtil.getStringId(paramActivity, "abc_cannot_do_weixin_pay_info"), 0).show();
            }
         });
      } else {
         // Example: "a/b/icon.png" gives "icon.png"; with no slash, lastIndexOf returns -1, so the
         // whole string is used.
         String imgName = iconurl.substring(iconurl.lastIndexOf("/") + 1, iconurl.length());
         File iconfile = new File(Environment.getExternalStorageDirectory() + "/sdk_icon/" + imgName);
         if (iconfile.exists()) {
            Bitmap iconBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/sdk_icon/" + imgName);
            // The original is recycled after scaling because only the 150 by 150 copy is sent.
            Bitmap iconBitmap2 = Bitmap.createScaledBitmap(iconBitmap, 150, 150, true);
            iconBitmap.recycle();
            byte[] iconbytes = DisplayUtil.compressToWebp(iconBitmap2, true);
            showToWeiXin(paramActivity, title, content, iconbytes, url, type, wechatAppId);
         } else {
            // With no cached icon the image is downloaded. Cancelling the waiting dialog marks the
            // task, so its result is dropped and only the dialog is dismissed.
            final ABCWeiXinLoginActivity.ImageLoadTask imageLoadTask = new ABCWeiXinLoginActivity.ImageLoadTask(paramActivity, title, content, iconurl, url, type, wechatAppId);
            Dialog dialog = WaitingDialogs.createCancelableWaitingDialog(paramActivity, new DialogInterface.OnCancelListener() {
               @Override
               public void onCancel(DialogInterface dialog) {
                  imageLoadTask.onCancelled();
               }
            });
            imageLoadTask.setDialog(dialog);
            imageLoadTask.execute();
         }
      }
   }

   /**
    * Sends url as a web page with the title, description and thumbnail; the scene is whatever type
    * the caller passes. It also overwrites mActivity.
    */
   public static void showToWeiXin(Activity activity, String title, String content, byte[] iconbytes, String url, int type, String wechatAppId) {
      mActivity = activity;
      IWXAPI api = WXAPIFactory.createWXAPI(activity, wechatAppId);
      api.registerApp(wechatAppId);
      WXWebpageObject webpage = new WXWebpageObject();
      webpage.webpageUrl = url;
      WXMediaMessage msg = new WXMediaMessage(webpage);
      msg.title = title;
      msg.description = content;
      msg.thumbData = iconbytes;
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // The timestamp makes each transaction id differ from the previous request's.
      req.transaction = "webpage" + System.currentTimeMillis();
      req.message = msg;
      req.scene = type;
      api.sendReq(req);
   }

   @Override
   public void finish() {
      // Clearing the screen here stops later replies from treating it as the login owner.
      mActivity = null;
      super.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.requestWindowFeature(1);
      this.getWindow().setFlags(1024, 1024);
      mApi = WXAPIFactory.createWXAPI(this, SdkSettings.channelCode, false);
      // handleIntent dispatches the SDK reply to onReq or onResp on this handler.
      mApi.handleIntent(this.getIntent(), this);
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.setIntent(intent);
      mApi.handleIntent(intent, this);
   }

   @Override
   public void onReq(BaseReq req) {
      // Incoming requests are not served; the activity just closes.
      this.finish();
   }

   @Override
   public void onResp(BaseResp resp) {
      // The first case handles login replies, as its cast to SendAuth.Resp shows; the second
      // handles share replies; any other type only finishes.
      switch(resp.getType()) {
      case 1:
         if (mActivity != null && mActivity instanceof LoginActivity) {
            switch(resp.errCode) {
            // With errCode 0 and a non-empty code, the code is exchanged. The step callback either
            // toasts the failure and finishes, or parses the token result and continues in
            // loginABC.
            case 0:
               if (resp instanceof SendAuth.Resp) {
                  String code = ((SendAuth.Resp)resp).code;
                  if (code != null && code.length() > 0) {
                     WeiXinLoginUtlil.getWeiXinUionId(code, this.getBaseContext(), new WeiXinLoginUtlil.WXStepCallBack() {
                        @Override
                        public void call(String result, boolean isSuccess) {
                           if (!isSuccess) {
                              ABCWeiXinLoginActivity.this.makeToast(result);
                              if (ABCWeiXinLoginActivity.mActivity != null && ABCWeiXinLoginActivity.mActivity instanceof LoginActivity) {
                                 ((LoginActivity)ABCWeiXinLoginActivity.mActivity).cancelWaitingDialog();
                              }

                              ABCWeiXinLoginActivity.this.finish();
                           } else {
                              WeiXinLoginUtlil.AccessTokenResult res = (WeiXinLoginUtlil.AccessTokenResult)JsonParser.parseObject(WeiXinLoginUtlil.AccessTokenResult.class, result);
                              ABCWeiXinLoginActivity.this.loginABC(res);
                           }

                        }
                     });
                  } else {
                     this.makeResToast("abc_weixin_login_fail");
                     if (mActivity != null && mActivity instanceof LoginActivity) {
                        ((LoginActivity)mActivity).cancelWaitingDialog();
                     }

                     this.finish();
                  }
               }

               return;
            // Any non-zero errCode closes the waiting dialog, shows the third-party failure toast
            // and finishes.
            default:
               if (mActivity != null && mActivity instanceof LoginActivity) {
                  ((LoginActivity)mActivity).cancelWaitingDialog();
                  this.makeResToast("abc_thirdparty_failure");
                  this.finish();
               }

               return;
            }
         }
         // without a login screen the response falls through to the share handling
      case 2:
         // For -2 the activity closes with no toast; 0 shows the share-success toast; any other
         // code shows the share-failure toast.
         switch(resp.errCode) {
         case -2:
            this.finish();
            break;
         case 0:
            this.makeResToast("abc_weixin_share_success");
            this.finish();
            break;
         default:
            this.makeResToast("abc_weixin_share_fail");
            this.finish();
            break;
         }
      default:
         this.finish();
      }
   }

   /**
    * Downloads the share icon when no cached copy exists, then caches and sends it; share sets its
    * waiting dialog through setDialog before execute.
    */
   static class ImageLoadTask extends BackgroundTask<byte[]> {
      Dialog dialog;
      /**
       * Set by onCancelled, which the dialog's cancel listener calls directly; onPostExecute then
       * skips sharing.
       */
      boolean isCancelDialog;
      Activity activity;
      String title;
      String content;
      String iconurl;
      String url;
      int type;
      String wechatAppId;

      private ImageLoadTask(Activity activity, String title, String content, String iconurl, String url, int type, String wechatAppId) {
         this.isCancelDialog = false;
         this.activity = activity;
         this.title = title;
         this.content = content;
         this.iconurl = iconurl;
         this.url = url;
         this.type = type;
         this.wechatAppId = wechatAppId;
      }

      @Override
      protected byte[] doInBackground() {
         byte[] bytes;
         try {
            URL url = new URL(this.iconurl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Only a 5000 ms connect timeout is set. The body is read in 1024-byte chunks. A
            // non-200 status or any exception yields null, and onPostExecute then only dismisses
            // the dialog.
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            InputStream inStream = conn.getInputStream();
            if (conn.getResponseCode() == 200) {
               ByteArrayOutputStream outStream = new ByteArrayOutputStream();
               byte[] buffer = new byte[1024];

               int len;
               while((len = inStream.read(buffer)) != -1) {
                  outStream.write(buffer, 0, len);
               }

               outStream.close();
               inStream.close();
               return outStream.toByteArray();
            }

            bytes = null;
         } catch (Exception e) {
            return null;
         }

         return bytes;
      }

      @Override
      public Activity getOwnerActivity() {
         return this.activity;
      }

      @Override
      protected void onCancelled() {
         this.isCancelDialog = true;
      }

      @Override
      protected void onPostExecute(byte[] data) {
         // Sharing proceeds only when the task was not cancelled and bytes were read.
         if (!this.isCancelDialog && data != null) {
            WaitingDialogs.dismissDialog(this.dialog);
            Bitmap img = BitmapFactory.decodeByteArray(data, 0, data.length);
            String imgName = this.iconurl.substring(this.iconurl.lastIndexOf("/") + 1, this.iconurl.length());
            File file = new File(Environment.getExternalStorageDirectory() + "/sdk_icon/");
            if (!file.exists()) {
               file.mkdir();
            }

            try {
               // The cached copy is written as WebP at quality 80 only when the write-storage
               // permission is held; sharing continues without it.
               if (DeviceHelper.hasPermission(this.activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                  File fileOut = new File(Environment.getExternalStorageDirectory() + "/sdk_icon/" + imgName);
                  BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(fileOut));
                  img.compress(Bitmap.CompressFormat.WEBP, 80, fos);
                  fos.flush();
                  fos.close();
               }

               // The image is scaled and sent whether or not it was cached; an exception in
               // writing, scaling or sending shows the share-failure toast.
               Bitmap iconBitmap2 = Bitmap.createScaledBitmap(img, 150, 150, true);
               img.recycle();
               byte[] iconbytes = DisplayUtil.compressToWebp(iconBitmap2, true);
               ABCWeiXinLoginActivity.showToWeiXin(this.activity, this.title, this.content, iconbytes, this.url, this.type, this.wechatAppId);
            } catch (Exception e) {
               Toast.makeText(this.activity, ResUtil.getStringId(this.activity, "abc_weixin_share_fail"), 0).show();
            }
         } else {
            WaitingDialogs.dismissDialog(this.dialog);
         }

      }

      public void setDialog(Dialog dialog) {
         this.dialog = dialog;
      }
   }
}
