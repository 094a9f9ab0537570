/*
 * Runs the account login flows as background tasks guarded by one static lock, so only one login
 * runs at a time. loginSaved and loginWithCredentials each take the lock through setLocked, cancel
 * any earlier task kept in currentTask, and start a new task. That task's result handler builds a
 * LoginResult through completeLogin, may show a privacy-protocol dialog, reports through
 * LoginCallback, and then clears currentTask and releases the lock. completeLogin also saves the
 * credentials according to the login type and stores that type as the last one used.
 */
package com.abc.sdk.login.account;

import android.app.Activity;
import android.text.TextUtils;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.AnalyticsRegistry;
import com.abc.sdk.LoginResult;
import com.abc.sdk.RealNameInfo;
import com.abc.sdk.common.config.SdkSettings;
import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.login.entity.ProtocolIdentifyReq;
import com.abc.sdk.login.model.OneKeyGameWrapper;
import com.abc.sdk.login.model.UserLoginWrapper;
import com.abc.sdk.privacy.PrivacyDialogHelper;
import com.abc.sdk.utils.ResUtil;

public class LoginController {
   /**
    * Shared lock flag, read and written only inside the synchronized setLocked, so two callers
    * cannot both win it.
    */
   private static boolean inProgress = false;
   /**
    * The running task, if any. Every path of each task's result and cancel handlers sets it back
    * to null, so cancelCurrentTask does nothing once a task has finished.
    */
   private static BackgroundTask<BaseResult> currentTask = null;

   // Returns true only when the lock state actually changed.
   private static synchronized boolean setLocked(boolean lock) {
      // Example: with inProgress false, setLocked(true) sets it and returns true; a second
      // setLocked(true) returns false and the caller skips starting a login; setLocked(false)
      // while already unlocked also returns false.
      boolean stateChanged = false;
      if (lock) {
         if (!inProgress) {
            inProgress = true;
            stateChanged = true;
         }
      } else if (inProgress) {
         inProgress = false;
         stateChanged = true;
      }

      return stateChanged;
   }

   /**
    * Builds the LoginResult from the session id, token, integer and string values held by
    * SdkSession plus the server values passed in, then saves what the next login needs. Being
    * static synchronized, it shares the class monitor with setLocked and loginWithCredentials.
    */
   public static synchronized LoginResult completeLogin(Activity activity, int loginType, String loginUser, String loginPwd, String userId, long timestamp, String ticket, String userType, int userFlag, RealNameInfo realNameInfo) {
      String sessionId = SdkSession.getSessionIdOrDefault(activity);
      String verifyToken = SdkSession.getSessionToken(activity);
      int reddemPoints = SdkSession.getSessionIntE(activity);
      long loginTime = timestamp;
      String ticketCode = ticket;
      String timezone = SdkSession.getSessionStringD(activity);
      LoginResult loginResult = new LoginResult(sessionId, verifyToken, reddemPoints, userId, loginTime, ticketCode, timezone, userType, userFlag, realNameInfo);
      // Type 1 records user, password and timestamp in AccountStore; type 11 saves user and
      // password as the login phone; any other type stores only loginUser as the last third-party
      // id. In every case the type is then stored as the last login type.
      if (1 == loginType) {
         AccountStore.recordLogin(activity, loginUser, loginPwd, timestamp);
      } else if (11 == loginType) {
         SdkPreferences.saveLoginPhone(activity, loginUser, loginPwd);
      } else {
         SdkPreferences.setLastLoginThirdId(activity, loginUser);
      }

      SdkPreferences.setLastLoginType(activity, loginType);
      return loginResult;
   }

   /**
    * Cancels with interruption allowed and drops the reference; with no task present it does
    * nothing.
    */
   public static void cancelCurrentTask() {
      if (currentTask != null) {
         currentTask.cancel(true);
         currentTask = null;
      }

   }

   public static void loginSaved(final Activity activity, final LoginController.LoginCallback callback) {
      // When the lock is already held, the call returns without starting a task or invoking the
      // callback.
      if (setLocked(true)) {
         cancelCurrentTask();
         currentTask = new BackgroundTask() {
            protected BaseResult requestLogin() {
               // The request carries SdkSettings.privacyAccepted, which the handler resets to
               // false after a successful login.
               ProtocolIdentifyReq req = new ProtocolIdentifyReq(SdkSettings.privacyAccepted);
               return ApiClient.getInstance(activity).doOneKeyGame2(req);
            }

            protected void handleResult(BaseResult result) {
               // Default failure text, replaced by the server's message when that message is
               // non-empty.
               String failMessage = ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_netwrok_error"));
               if (result != null) {
                  // The cast relies on doOneKeyGame2 returning a OneKeyGameWrapper.
                  OneKeyGameWrapper wrapper = (OneKeyGameWrapper)result;
                  if (result.code == 0) {
                     AnalyticsRegistry.registerAll("Account");
                     // The saved login goes through completeLogin as type 1, so the game id and
                     // name from the response are what AccountStore records as user and password.
                     final LoginResult loginResult = LoginController.completeLogin(activity, 1, wrapper.oneKeyGameResp.gameId, wrapper.oneKeyGameResp.gameName, wrapper.oneKeyGameResp.gameExtra, wrapper.oneKeyGameResp.timestamp, wrapper.oneKeyGameResp.sign, "ANDROID", wrapper.extra.sessionData, wrapper.extra.userInfo.userProfile.realNameInfo);
                     final int verifyStatus = wrapper.extra.enterType;
                     SdkSettings.privacyAccepted = false;
                     // When the server asks for protocol confirmation, the callback waits for the
                     // dialog. Agreeing reports the success; refusing finishes a BaseActivity and
                     // calls killApp when a listener is set, and no callback is made.
                     if (wrapper.extra.needsProtocolConfirm()) {
                        PrivacyDialogHelper.show(activity, 1, new PrivacyDialogHelper.DialogCallback() {
                           @Override
                           public void onResult(boolean agree) {
                              if (agree) {
                                 callback.call(loginResult, verifyStatus, true, null);
                              } else if (activity instanceof BaseActivity) {
                                 activity.finish();
                                 if (ABCSdkManager.getInstance().userProtocolListener != null) {
                                    ABCSdkManager.getInstance().userProtocolListener.killApp();
                                 }
                              } else if (ABCSdkManager.getInstance().userProtocolListener != null) {
                                 ABCSdkManager.getInstance().userProtocolListener.killApp();
                              }

                           }
                        });
                        // Task and lock are released right away, before the user answers, so
                        // another login can start while the dialog is open.
                        LoginController.currentTask = null;
                        LoginController.setLocked(false);
                        return;
                     }

                     callback.call(loginResult, verifyStatus, true, null);
                     LoginController.currentTask = null;
                  } else {
                     // Example: code 3 with message "x" reports "x"; code 3 with a null or empty
                     // message reports the network-error text.
                     if (result.message != null && !result.message.equals("")) {
                        failMessage = result.message;
                     }

                     callback.call(null, 0, false, failMessage);
                     LoginController.currentTask = null;
                  }
               } else {
                  // A null result is reported like a failure, with the default text.
                  callback.call(null, 0, false, failMessage);
                  LoginController.currentTask = null;
               }

               LoginController.setLocked(false);
            }

            @Override
            protected void onCancelled() {
               ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_login_cancle"));
               // Releasing the lock on cancel lets the next loginSaved or loginWithCredentials
               // call start.
               LoginController.setLocked(false);
               LoginController.currentTask = null;
            }

            @Override
            protected Object doInBackground() {
               // Delegates to requestLogin; onPostExecute casts the value back to BaseResult for
               // handleResult.
               return requestLogin();
            }

            @Override
            protected void onPostExecute(Object result) {
               this.handleResult((BaseResult)result);
            }

            @Override
            public Activity getOwnerActivity() {
               return activity;
            }
         };
         currentTask.execute();
      }

   }

   /**
    * arguments[0] is the user and arguments[1] is the password or, for accountType 11, the value
    * sent as the last parameter of doUserLogin2. Both entries are read, so at least two are
    * needed. When arguments is null or its first entry is empty, the callback gets the
    * network-error text at once and no lock is taken.
    */
   public static synchronized void loginWithCredentials(final Activity activity, final boolean isOnActivityResume, final int accountType, final LoginController.LoginCallback callback, final String... arguments) {
      if (arguments != null && !TextUtils.isEmpty(arguments[0])) {
         if (setLocked(true)) {
            cancelCurrentTask();
            currentTask = new BackgroundTask() {
               protected BaseResult requestLogin() {
                  // For type 11, arguments[1] goes in the fourth parameter and the second is
                  // empty; for other types it goes in the second and the fourth is empty.
                  return 11 == accountType ? ApiClient.getInstance(activity).doUserLogin2(arguments[0], "", accountType, arguments[1]) : ApiClient.getInstance(activity).doUserLogin2(arguments[0], arguments[1], accountType, "");
               }

               protected void handleResult(BaseResult result) {
                  String failMessage = ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_netwrok_error"));
                  if (result != null) {
                     UserLoginWrapper wrapper = (UserLoginWrapper)result;
                     if (result.code == 0) {
                        // The userId placed in the LoginResult comes from the response's
                        // supportSmsPrices field.
                        final LoginResult loginResult = LoginController.completeLogin(activity, accountType, arguments[0], arguments[1], wrapper.userLoginResp.supportSmsPrices, wrapper.userLoginResp.timestamp, wrapper.userLoginResp.sign, "ANDROID", wrapper.extra.sessionData, wrapper.extra.userInfo.userProfile.realNameInfo);
                        final int verifyStatus = wrapper.extra.enterType;
                        // The user status from the response is stored in SdkSettings before any
                        // dialog is shown.
                        SdkSettings.userState = wrapper.extra.userInfo.status;
                        if (wrapper.extra.needsProtocolConfirm()) {
                           PrivacyDialogHelper.show(activity, 1, new PrivacyDialogHelper.DialogCallback() {
                              @Override
                              public void onResult(boolean agree) {
                                 if (agree) {
                                    callback.call(loginResult, verifyStatus, true, null);
                                 } else if (activity instanceof BaseActivity) {
                                    activity.finish();
                                    if (ABCSdkManager.getInstance().userProtocolListener != null) {
                                       ABCSdkManager.getInstance().userProtocolListener.killApp();
                                    }
                                 } else if (ABCSdkManager.getInstance().userProtocolListener != null) {
                                    ABCSdkManager.getInstance().userProtocolListener.killApp();
                                 }

                              }
                           });
                           LoginController.currentTask = null;
                           LoginController.setLocked(false);
                           return;
                        }

                        // The callback fires when isOnActivityResume is false, or when it is true
                        // and the task was not cancelled.
                        if (!isOnActivityResume || !this.isCanceled()) {
                           callback.call(loginResult, verifyStatus, true, null);
                        }

                        LoginController.currentTask = null;
                     } else {
                        if (result.message != null && !result.message.equals("")) {
                           failMessage = result.message;
                        }

                        if (!isOnActivityResume || !this.isCanceled()) {
                           callback.call(null, 0, false, failMessage);
                        }

                        LoginController.currentTask = null;
                     }
                  } else {
                     if (!isOnActivityResume || !this.isCanceled()) {
                        callback.call(null, 0, false, failMessage);
                     }

                     LoginController.currentTask = null;
                  }

                  LoginController.setLocked(false);
               }

               @Override
               protected void onCancelled() {
                  String cancelMessage = ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_login_cancle"));
                  // Only callers that passed false for isOnActivityResume are told about a
                  // cancellation.
                  if (!isOnActivityResume) {
                     callback.call(null, 0, false, cancelMessage);
                  }

                  LoginController.currentTask = null;
                  LoginController.setLocked(false);
               }

               @Override
               protected Object doInBackground() {
                  return requestLogin();
               }

               @Override
               protected void onPostExecute(Object result) {
                  this.handleResult((BaseResult)result);
               }

               @Override
               public Activity getOwnerActivity() {
                  return activity;
               }
            };
            currentTask.execute();
         }

      } else {
         // Missing input is reported with the same network-error text as a failed request.
         String errorMessage = ResourceHelper2.getString(activity, ResUtil.getStringId(activity, "abc_netwrok_error"));
         callback.call(null, 0, false, errorMessage);
      }
   }

   /**
    * On failure the handlers pass a null result, status 0, false and a message; on success they
    * pass the result, the server's enterType, true and a null message.
    */
   public interface LoginCallback {
      void call(LoginResult loginResult, int verifyStatus, boolean success, String message);
   }
}
