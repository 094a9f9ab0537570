/*
 * Shows a confirm-or-cancel screen for a QR code login, holding the scanned QR text passed in by
 * the caller. Confirm checks connectivity, then submits the text with the session number through
 * ApiClient on a BackgroundTask while a waiting dialog is shown. When the task finishes, the
 * dialog is dismissed. Unless the cancelled flag is set, the host activity is then finished, with
 * a toast shown only when the reply is not a parsed result with code 0. Cancel finishes the
 * activity without any request.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.entity.QrCodeLogin;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.utils.ResUtil;

public class QrCodeLoginconfirmView extends BaseView {
    BaseActivity activity;
    BackgroundTask<BaseResult> resultTask = null;
    private BackgroundTask<String> confirmTask = null;
    private Button confirmButton;
    private Button cancelButton;
    private boolean cancelled = false;

    private String qrCodeText = "";



    public QrCodeLoginconfirmView(BaseActivity activity,String qrText) {
        super(activity, ResUtil.getLayoutId(activity, "abc_qrcode_login_comfirm_view"));
        this.activity = activity;
        this.qrCodeText = qrText;
        // Buttons are looked up by name after the super constructor has inflated the layout, so
        // this call must stay after super.
        initViews();
    }

    private void confirmLogin(String qrCode){

        if (!NetworkUtil.isNetworkAvailable(activity)) {
            activity.showToastMsg(ResourceHelper2.getString(getContext(), ResUtil.getStringId(activity, "abc_no_netwrok_connected")));
        } else {
            confirmTask = new BackgroundTask<String>() {

                protected String requestLogin() {
                    ApiClient client = ApiClient.getInstance(activity);
                    // The request carries the QR text, the fixed value 3, and the session number
                    // converted to a string.
                    QrCodeLogin qrCodeLogin = new QrCodeLogin(qrCode, 3, String.valueOf(SdkSession.getSessionNumber(activity)));
                    String result = client.submitQrCode(qrCodeLogin);
                    return result;
                }

                @Override
                protected String doInBackground() {
                    return requestLogin();
                }

                protected void handleResult(String result) {
                    // The dialog is dismissed before any other check, so it closes on every path,
                    // including a cancelled one.
                    activity.cancelWaitingDialog();
                    // When cancelled is set, the result is dropped and the activity stays open.
                    if (!cancelled) {
                        // The no-network text is the fallback toast when the reply is blank, fails
                        // to parse, or parses to null.
                        String tipText = activity.getResources().getString(ResUtil.getStringId(activity, "abc_no_netwrok_connected"));
                        if (!StringUtil.isBlank(result)) {
                            BaseResult baseResult = (BaseResult) JsonParser.parseObject(BaseResult.class, result);
                            // Code 0 finishes quietly; any other parsed result replaces the
                            // fallback with the server message.
                            if (baseResult != null && baseResult.code == 0) {
                                activity.finish();
                                return;
                            } else if (baseResult != null) {
                                tipText = baseResult.message;
                            }
                        }
                        activity.showToastMsg(tipText);
                        activity.finish();
                    }
                }

                @Override
                protected void onCancelled() {

                }

                @Override
                protected void onPostExecute(String result) {
                    handleResult(result);
                }

                @Override
                public Activity getOwnerActivity() {
                    return activity;
                }
            };
            confirmTask.execute();
            activity.showWaitingDialog();
        }


    }

    private void initViews() {
        confirmButton = (Button)findViewById(ResUtil.getId(activity, "qrcode_login_confirm"));
        confirmButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(ResUtil.getId(activity, "qrcode_login_cancel"));
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {

        activity.showTitleBar(false);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Ids are resolved by resource name at runtime, so they are compared in an if chain rather
        // than a switch.
        if(id == ResUtil.getId(activity,"qrcode_login_confirm")){
            confirmLogin(qrCodeText);
        }else if(id == ResUtil.getId(activity,"qrcode_login_cancel")){
            activity.finish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }
}
