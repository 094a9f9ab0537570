/*
 * Drives one WeChat payment from the pay detail page: a confirm click validates the amount, a
 * background task requests an order, and handleOrder either reports success at once or builds a
 * WeixinCharge for startCharge. startCharge picks one of three routes: a web page, a JS-loaded pay
 * URL, or the WeChat app after an install check. Web and polling results come back as "success" or
 * "fail" strings through resultHandler, which builds a ChargeResult and calls pay on the main
 * thread. Calls must follow this order, because later steps read state set by earlier ones:
 * payOrder comes from requestOrder, orderNo from handleOrder, and charge from startCharge.
 * onPayResult is a separate entry point for result codes and also starts a PayPollTask.
 */
package com.abc.sdk.pay.weixin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.WaitingDialog;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.WebViewActivity;
import com.abc.sdk.pay.common.task.PayPollTask;
import com.abc.sdk.pay.common.task.PayToastUtil;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.views.PayDetailPage;
import com.abc.sdk.utils.ResUtil;
import com.abc.sdk.utils.WebPayHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class WeixinPayView extends PayDetailPage implements View.OnClickListener {
    /**
     * Holds at most one status poll; pollPayStatus cancels any running one before it starts
     * another.
     */
    private BackgroundTask<String> chargeTask = null;
    public BackgroundTask<WeixinOrderResponse> orderTask = null;

    /**
     * Set only from a successful order response, so a ChargeResult built before that carries null
     * as its order id.
     */
    private String orderNo = null;
    /**
     * Assigned in startCharge; pollPayStatus reads its notify URL, so polling before startCharge
     * has run would dereference null.
     */
    private WeixinCharge charge = null;

    private Handler resultHandler = null;
    private WebPayHelper payStarter = null;
    /**
     * Created only for pay types 223 and 222, and dismissed when a status poll posts its result.
     */
    private WaitingDialog loadingDialog = null;
    private PayActivity activity2 = null;

    public WeixinPayView(PayActivity activity, int chargeId) {
        super(activity, chargeId);
        activity2 = activity;

        // Bound to the main looper, so the ChargeResult and the pay call run on the UI thread
        // whichever thread sent the message.
        resultHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                Logger.logDebug((Object) msg.obj.toString());
                Boolean success = false;// 支付是否成功
                ChargeResult chargeResult = new ChargeResult();
                chargeResult.setOrderId(orderNo);
                chargeResult.setPaymentId(chargeInfo.getPaymentId());
                String resultStr = msg.obj.toString();
                chargeResult.setDesc(resultStr);
                // Only the exact word "success", in any case, counts as paid; "fail" or any other
                // text gives status code "-1".
                if (resultStr.equalsIgnoreCase("success")) {
                    success = true;
                    chargeResult.setStatusCode("0");
                } else {
                    // 支付失败
                    chargeResult.setStatusCode("-1");
                }
                pay(payOrder, chargeResult, success);
            }
        };
    }

    /**
     * Synchronized so two rechecks cannot both replace chargeTask at the same moment.
     */
    private synchronized void pollPayStatus() {
        try{
            if (chargeTask != null) {
                chargeTask.cancel(true);
                chargeTask = null;
            }
            chargeTask = new BackgroundTask<String>() {
                protected String queryPayStatus() {
                    String queryUrl = charge.getNotifyUrl();
                    // A null or empty notify URL gives a null result, which handlePayStatus
                    // reports as "fail".
                    if (queryUrl == null || queryUrl.equals("")) {
                        return null;
                    }

                    String response = null;
                    InputStreamReader isr = null;
                    HttpURLConnection uConnection = null;
                    try {
                        int time = 0;
                        URL endpoint = new URL(queryUrl);
                        // Up to three GET attempts, with a one-second sleep after each non-200
                        // reply. Trace: the first failure makes time 1 and the loop continues, the
                        // second makes it 2 and continues, the third makes it 3 and the loop
                        // breaks with a null response.
                        while (true) {
                            uConnection = (HttpURLConnection) endpoint.openConnection();
                            int responseCode = uConnection.getResponseCode();
                            if (responseCode == HttpURLConnection.HTTP_OK) {
                                isr = new InputStreamReader(uConnection.getInputStream());
                                BufferedReader br = new BufferedReader(isr);
                                StringBuffer sb = new StringBuffer();
                                String line = null;
                                while ((line = br.readLine()) != null) {
                                    sb.append(line);
                                }
                                // The whole body is joined without line breaks, and the first 200
                                // reply ends the loop.
                                response = sb.toString();
                                break;
                            } else {
                                time++;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    // response is still null here, because it is set only on a 200
                                    // reply that breaks the loop, so an interrupt counts as
                                    // failure; the finally block still runs.
                                    return response;
                                }
                                //只重试３次
                                if (time < 3) {
                                    continue;
                                }
                                isr = null;
                                response = null;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = null;
                    } finally {
                        if (uConnection != null) {
                            uConnection.disconnect();
                        }
                        if (isr != null) {
                            try {
                                isr.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return response;
                }

                protected void handlePayStatus(String result) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // dialog is the waiting dialog created just after execute.
                    WaitingDialogs.dismissDialog(dialog);
                    Message msg = resultHandler.obtainMessage();
                    msg.what = 1;
                    // The check is a case-insensitive substring test, so a body such as
                    // {"state":"SUCCESS"} counts as paid, while null or a body without that word
                    // counts as failed.
                    if (result == null || !result.toLowerCase().contains("SUCCESS".toLowerCase())) {
                        //支付失败
                        msg.obj = "fail";
                    } else {
                        //支付成功
                        msg.obj = "success";
                    }
                    resultHandler.sendMessage(msg);
                }

                @Override
                protected String doInBackground() {
                    return queryPayStatus();
                }

                @Override
                protected void onPostExecute(String result) {
                    handlePayStatus(result);
                }

                // A cancelled poll posts no message, so no ChargeResult is produced for it.
                @Override
                protected void onCancelled() {
                }

                @Override
                public Activity getOwnerActivity() {
                    return activity2;
                }
            };
            chargeTask.execute();
            // The waiting dialog is shown after the task has started; its cancel listener does
            // nothing, so dismissing it does not stop the poll.
            dialog = WaitingDialogs.createCancelableWaitingDialog(activity2, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }catch(Exception ex){
            ex.printStackTrace();
            dialog.cancel();
            PayToastUtil.show(activity2,  activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_pay_paymoney_not_format")));
            Message msg = resultHandler.obtainMessage();
            msg.what = 1;
            msg.obj = "fail";
            resultHandler.sendMessage(msg);
        }
    }

    /**
     * Builds a ChargeResult from a result code. Only one code paired with one exact token,
     * compared without case, is success; -1 (the install prompt was declined), -2 and every other
     * code map to status "-1". Success calls back to the activity with the amount, -2 shows its
     * own toast, and other failures show the generic fail toast.
     */
    public void onPayResult(int resultCode, String str) {
        Boolean success = false;// 支付是否成功
        ChargeResult chargeResult = new ChargeResult();
        chargeResult.setOrderId(orderNo);
        chargeResult.setPaymentId(chargeInfo.getPaymentId());
        chargeResult.setDesc(resultCode + "");
        // && short-circuits, so str is read only when the code matches; a caller must pass a
        // non-null str with that code.
        if (resultCode == 0x6590 && str.equalsIgnoreCase("1377F0FA5EF583AC01E7158E09051BF6")) {
            // 支付成功
            success = true;
            chargeResult.setStatusCode("0");
        } else {
            if (resultCode == -1) {
                // 没有安装微信
                chargeResult.setStatusCode("-1");
            } else if (resultCode == -2) {
                chargeResult.setStatusCode("-1");
            } else {
                // 支付失败
                chargeResult.setStatusCode("-1");
            }
        }
        if (success) {
            PayCallbackInfo info = new PayCallbackInfo();
            info.statusCode = 0;
            // The amount is read again from the edit field at callback time, so the text must
            // still parse as a double.
            info.money = Double.parseDouble(moneyEdit.getText().toString());
            info.desc = activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_pay_success_des"));
            activity2.callback(info);
        } else {
            if (resultCode == -2) {
                showToast(activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_cannot_do_weixin_pay_info")));
            } else {
                showToast(activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_pay_fail")));
            }
        }
        // The poll task starts on both success and failure, with the same ChargeResult.
        new PayPollTask(activity2, payOrder, chargeResult).start();
    }

    /**
     * The routes are tried in order: a non-empty extra data URL opens the web view, otherwise a
     * non-empty package sign is loaded through WebPayHelper, otherwise the WeChat app is used.
     */
    public void startCharge(WeixinCharge charge) {
        String webUrl = charge.getExtraData();
        this.charge = charge;
        if (webUrl != null && !webUrl.equals("")) {
            // resultHandler and the order number are handed to the web view activity together with
            // the channel of cpPayment.
            WebViewActivity.launch(activity2, resultHandler, 1, webUrl, cpPayment.getChannel(), 1, orderNo, 22);
        } else {
            String payUri = charge.getPackageSign();
            if (payUri != null && !payUri.equals("")) {
                WebPayHelper payStarter = new WebPayHelper(activity2, true, charge.getPayType(), charge.getReturnUrl());
                // This tests the charge's pay type, while recheckPayment tests chargeId; polling
                // from the dialog callback happens only when chargeId is also 222 or 223.
                if (223 == charge.getPayType() || 222 == charge.getPayType()) {
                    loadingDialog = new WaitingDialog(activity2, new WaitingDialog.ResultCallback() {
                        @Override
                        public void onResult(boolean ok) {
                            recheckPayment();
                        }
                    });
                    loadingDialog.show();
                }
                // The helper is given the same handler and what-code 1 that pollPayStatus uses.
                payStarter.loadPayUrlWithJs(payUri, resultHandler, 1);
            } else {
                boolean appInstalled = WeixinAppLauncher.isPluginInstalled(activity2);
                if (!appInstalled) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                    // Without the app installed, the user is asked to install it; confirming
                    // starts the install, and cancelling reports code -1 through onPayResult.
                    builder.setMessage(activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_isinsatll_winxinapk")));
                    builder.setPositiveButton(activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_confirm")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WeixinAppLauncher.installPlugin(activity2);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_cancel")), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // This gives the fail toast and still starts a PayPollTask for the
                            // order.
                            onPayResult(-1, "");
                        }
                    });
                    builder.show();
                } else {
                    WeixinAppLauncher.launchWeixinPay(activity2, charge);
                }
            }
        }
    }

    @Override
    public void initListeners() {
        bindClickListeners();
    }

    public void bindClickListeners() {
        confirmButton.setOnClickListener(this);
        chargeMoneyIcon.setOnClickListener(this);
    }

    /**
     * Nothing happens if validateMoney rejects the amount; otherwise the order request runs in the
     * background behind a cancelable waiting dialog.
     */
    void submitCharge() {
        if (validateMoney())// 验证金额是否符合规则
        {
            try {
                orderTask = new BackgroundTask<WeixinOrderResponse>() {
                    @Override
                    protected WeixinOrderResponse doInBackground() {
                        return requestOrder();
                    }

                    @Override
                    protected void onPostExecute(WeixinOrderResponse response) {
                        handleOrder(response);
                    }

                    @Override
                    protected void onCancelled() {
                    }

                    @Override
                    public Activity getOwnerActivity() {
                        return activity2;
                    }
                };
                orderTask.execute();
                dialog = WaitingDialogs.createCancelableWaitingDialog(activity2, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog cancels the order task; onCancelled is empty, so
                        // handleOrder does not run and no charge starts.
                        if (orderTask != null) {
                            orderTask.cancel(true);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception while starting the task shows the amount-format toast and sends no
                // order.
                PayToastUtil.show(activity2,  activity2.getResources().getString(ResUtil.getStringId(activity2, "abc_pay_paymoney_not_format")));
            }
        }
    }

    /**
     * Runs in doInBackground and builds a fresh payOrder for each submit from cpPayment and the
     * typed amount; handleOrder and later pay calls read this field.
     */
    private WeixinOrderResponse requestOrder() {
        payOrder = new PayRequest();
        payOrder.setExtra(cpPayment.getExtra());
        payOrder.setPayType(chargeId);
        payOrder.setServerId(cpPayment.getServerId());
        payOrder.setRoleId(cpPayment.getRoleId());
        payOrder.setOrderNo(cpPayment.getOrderNo());
        payOrder.setSubject(cpPayment.getSubject());
        payOrder.setQuota(cpPayment.getQuota());
        // parseDouble throws NumberFormatException on non-numeric text, so the order request
        // depends on the field holding a number.
        payOrder.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
        if (selectedCoupon != null) {
            // The channel is set only when a coupon is selected; otherwise it keeps whatever
            // default PayRequest has.
            payOrder.setChannel(selectedCoupon.getPaymentId());
        }
        return ApiClient.getInstance(activity2).getWeixinCharge(payOrder);
    }

    /**
     * A null response means a network error toast; a non-zero code shows the server message only
     * when that message is non-empty, and otherwise shows nothing.
     */
    private void handleOrder(WeixinOrderResponse response) {
        WaitingDialogs.dismissDialog(dialog);
        if (response != null) {
            if (response.code == 0) {
                orderNo = response.orderId;
                if (Double.parseDouble(getPayMoney()) == 0 || response.orderAddress.equals("success")) {
                    ChargeResult chargeResult = new ChargeResult();
                    chargeResult.setOrderId(orderNo);
                    chargeResult.setPaymentId(chargeInfo.getPaymentId());
                    chargeResult.setStatusCode("0");
                    pay(payOrder, chargeResult, true);
                    if (response.orderAddress.equals("success")) {
                        Toast.makeText(activity2, ResourceHelper2.getString(activity2, ResUtil.getStringId(activity2, "abc_pay_success_des_virtual")), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    WeixinCharge charge = new WeixinCharge(response, chargeId);
                    startCharge(charge);
                }
            } else if (response.message != null && !"".equals(response.message)) {
                activity2.showToastMsg(response.message);
            }
        } else {
            activity2.showToastMsg(ResourceHelper2.getString(activity2, ResUtil.getStringId(activity2, "abc_netwrok_error")));
        }
    }

    /**
     * Public so the waiting dialog callback can trigger it; it polls only for charge ids 222 and
     * 223 and does nothing for any other id.
     */
    public void recheckPayment() {
        if (222 == chargeId || 223 == chargeId)
            pollPayStatus();
    }

    /**
     * View ids are looked up by resource name on each click; the amount icon opens the amount
     * dialog and the confirm button submits the charge.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResUtil.getId(activity2, "abc_pay_chargemoney")) {
            showAmountDialog();
        } else if (viewId == (ResUtil.getId(activity2, "abc_paydetail_confirm"))) {
            submitCharge();
        }
    }
}
