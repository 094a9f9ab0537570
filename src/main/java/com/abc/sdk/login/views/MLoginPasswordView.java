/*
 * Shows a screen where the user types and confirms a new password for a given account, then sends
 * it to the server on a background task. A click on the submit button calls submitModify, which
 * checks the inputs and the network and then starts the request. When the server returns code 0,
 * the account and its new password are saved to the local database and the local account store,
 * and the view is popped from the activity's stack. Any pending request is cancelled when the view
 * leaves the window. On attach, dialog mode resizes and centers the host window, and device
 * environment flags decide whether the title bar is shown.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.abc.sdk.common.entity.DeviceInfo;
import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.LoginActivity;
import com.abc.sdk.login.account.AccountDbHelper;
import com.abc.sdk.login.account.AccountStore;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.account.InputValidator;
import com.abc.sdk.login.model.ConfigWrapperResp;
import com.abc.sdk.utils.ResUtil;

public class MLoginPasswordView extends BaseView implements View.OnClickListener {

    private LoginActivity activity = null;
    private boolean dialogMode = false;
    private Button submitButton = null;
    private EditText passwordEt = null, confirmPasswordEt = null;
    /**
     * Holds the running request so onDetachedFromWindow can cancel it; each submit replaces it
     * with a new task.
     */
    private BackgroundTask<ConfigWrapperResp> modifyTask = null;
    private AccountDbHelper accountStore = null;
    private ImageView eyeImage;
    /**
     * Ids are looked up by resource name at runtime in initViews; onClick compares submitId
     * against the clicked view's id to route the click.
     */
    private int submitId, passwordEditId, confirmPasswordEditId;
    /**
     * Account whose password is changed; it is trimmed and sent as both the username and the
     * account name.
     */
    private String account;

    public interface Callback {
        void onDone();
    }

    public MLoginPasswordView(LoginActivity activity, boolean dialogMode, Callback callback, String account) {

        // The layout is found by name and inflated by the superclass, so initViews can only look
        // up child views after this call.
        super(activity, ResUtil.getLayoutId(activity, "abc_mlogin_password_view"));
        this.activity = activity;
        this.dialogMode = dialogMode;
        this.account = account;
        accountStore = AccountDbHelper.getInstance(activity);
        initViews();
    }

    /**
     * Runs the checks in order and stops at the first failure, showing it as a toast, so no
     * request is sent unless every check passes.
     */
    private void submitModify(int mode) {
        final String username = account.trim();
        final String accountName = account.trim();
        // Both fields are trimmed, so surrounding spaces are ignored: "pw1 " and "pw1" count as a
        // match.
        final String password = passwordEt.getText().toString().trim();
        String confirmPassword = confirmPasswordEt.getText().toString().trim();
        String result = null;

        result = InputValidator.validateUsername(username, getContext());
        // Any result other than OK_RESULT is itself the message shown to the user.
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        result = InputValidator.validatePassword(accountName, getContext());
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }
        result = InputValidator.validatePassword(password, getContext());
        if (!result.equals(InputValidator.OK_RESULT)) {
            activity.showToastMsg(result);
            return;
        }

        // Example: "abc123" with confirm "abc124" passes the password rule but fails here, so the
        // mismatch message is shown.
        if (!password.equals(confirmPassword)) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_password_match_error")));
            return;
        }

        // The network is checked last, so input errors are still reported while offline.
        if (!NetworkUtil.isNetworkConnected(getContext())) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
            return;
        }
        // doInBackground delegates to doModify off the main thread, and onPostExecute casts the
        // result and hands it to onModifyResult.
        modifyTask = new BackgroundTask() {

            protected ConfigWrapperResp doModify() {
                return ApiClient.getInstance(getContext()).modifyPassword(username, accountName, password, null, mode);
            }

            protected void onModifyResult(ConfigWrapperResp wrapper) {
                // The waiting dialog shown after execute is dismissed here whatever the outcome.
                activity.cancelWaitingDialog();
                if (wrapper != null) {
                    // Code 0 means success; any other code shows the server's message, or nothing
                    // if that message is null or empty.
                    if (wrapper.code == 0) {
                        // Remember the account with its new password for later logins
                        AccountDbHelper.DbRecord accountRecord = new AccountDbHelper.DbRecord();
                        accountRecord.autoLogin = 1;
                        accountRecord.username = username;
                        accountRecord.password = password;
                        // The user id comes from the current session number rather than from the
                        // server response.
                        accountRecord.userId = SdkSession.getSessionNumber(activity);
                        accountRecord.isValid = AccountStore.VALID_FLAG;
                        accountRecord.lastLoginTime = System.currentTimeMillis();
                        // Updating an existing record instead of inserting keeps one row per
                        // account.
                        if (accountStore.accountExists(accountRecord)) {
                            accountStore.updateAccount(accountRecord);
                        } else {
                            accountStore.insertAccount(accountRecord);
                        }
                        // The same credentials are also written to the second local store, with a
                        // fresh timestamp.
                        AccountStore.AccountEntry record = new AccountStore.AccountEntry(username, password, AccountStore.VALID_FLAG, System.currentTimeMillis());
                        AccountStore.saveLocalAccount(activity, record);
                        activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_modify_password_ok")));
                        activity.popViewFromStackWithUpdatedContent();
                    } else {
                        if (wrapper.message != null && !"".equals(wrapper.message)) {
                            activity.showToastMsg(wrapper.message);
                        }
                    }
                } else {
                    // A null response is reported as a network error.
                    activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_netwrok_error")));
                }
            }

            @Override
            protected Object doInBackground() {
                return doModify();
            }

            @Override
            public Activity getOwnerActivity() {
                return activity;
            }

            @Override
            protected void onPostExecute(Object result) {
                onModifyResult((ConfigWrapperResp) result);
            }

            @Override
            protected void onCancelled() {
            }
        };

        // The task is started before the waiting dialog is shown; the dialog is closed in
        // onModifyResult.
        modifyTask.execute();
        activity.showWaitingDialog();
    }

    private void initViews() {
        submitId = ResUtil.getId(getContext(), "abc_mlogin_common_lbt");
        submitButton = (Button) findViewById(submitId);
        submitButton.setOnClickListener(this);
        passwordEditId = ResUtil.getId(getContext(), "abc_login_password_et");
        passwordEt = (EditText) findViewById(passwordEditId);
        confirmPasswordEditId = ResUtil.getId(getContext(), "abc_mlogin_confirm_password_et");
        confirmPasswordEt = (EditText) findViewById(confirmPasswordEditId);
        eyeImage = (ImageView) findViewById(ResUtil.getId(activity, "abc_mlogin_confirm_password_eye_img"));
        // Starts unselected with the closed-eye icon, to match the masked input declared for the
        // confirm field.
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
        // Toggles between hidden and visible text in the confirm field
        eyeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eyeImage.isSelected()) {
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_off"));
                    // Masking needs the text class combined with the password variation; the
                    // visible branch below sets only the visible-password variation.
                    confirmPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "abc_eye_on"));
                    confirmPasswordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        if (modifyTask != null) {
            // Passing true asks the task to interrupt its work; clearing the field lets a later
            // submit start a new task.
            modifyTask.cancel(true);
            modifyTask = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        if (dialogMode) {
            activity.setTheme(ResUtil.getStyleId(activity, "abc_DialogTheme"));
            Display d = activity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The dialog is 200dp tall, or 220dp when a game URL is stored. The pixel height is
            // capped at the display height, so 220dp on a screen shorter than that in pixels
            // becomes the full display height; the width is always 320dp.
            int dpHeight = 200;
            String urlString = SdkPreferences.getGameUrl(getContext());
            if (urlString == null || "".equals(urlString)) {
            } else {
                dpHeight = 220;
            }

            int mOrientation = activity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == mOrientation) {
                lp.height = DisplayUtil.dpToPx(activity, dpHeight);
                if (lp.height > d.getHeight()) {
                    lp.height = d.getHeight();
                }
                lp.width = DisplayUtil.dpToPx(activity, 320);
            } else {
                lp.height = DisplayUtil.dpToPx(activity, dpHeight);
                if (lp.height > d.getHeight()) {
                    lp.height = d.getHeight();
                }
                lp.width = DisplayUtil.dpToPx(activity, 320);
            }
            // Centering the window is what makes it look like a dialog over the activity.
            lp.gravity = Gravity.CENTER;
            activity.getWindow().setAttributes(lp);
        }

        // Title bar handling only runs when FLAG_3 is 0. Then FLAG_1 equal to 1 shows the title
        // bar with the login title, FLAG_1 equal to 0 hides both the logo bar and the title bar,
        // and any other value changes nothing.
        if (DeviceInfo.DeviceEnvFlags.FLAG_3 == 0) {
            if (DeviceInfo.DeviceEnvFlags.FLAG_1 == 1) {
                activity.showTitleBar(true);
                activity.setTitleDesc(0, ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_login_title")));
            } else if (DeviceInfo.DeviceEnvFlags.FLAG_1 == 0) {
                activity.showLogoBar(View.GONE);
                activity.showTitleBar(false);
            }
        }

        // This runs after the flag checks, so dialog mode hides the title bar even if the flags
        // showed it.
        if (dialogMode) {
            activity.showTitleBar(false);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == submitId) {
            // Only the submit button is handled here, and it always requests the common update
            // type.
            submitModify(ModifyPasswordView.PasswordUpdateType.UPDATE_TYPE_COMMON.type);
        }
    }

}
