/*
 * Runs an Alipay payment from the pay detail page. On confirm, once validateMoney passes,
 * OrderTask builds a PayRequest from cpPayment, chargeInfo and the typed amount, and asks
 * ApiClient for an order. If the order succeeds and either the amount is zero or extraInfo is
 * "success", success is reported straight through pay. Otherwise AlipayThread runs PayTask with
 * the response's pay URL and sends the raw result to payHandler, which turns it into a
 * ChargeResult. payOrder and orderNo are set by OrderTask and read later by payHandler, so the
 * order step must finish before a payment result arrives.
 */
package com.abc.sdk.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.ResourceHelper2;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.common.task.PayPollTask;
import com.abc.sdk.pay.common.entity.ChargeResponse;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.views.PayDetailPage;
import com.abc.sdk.utils.ResUtil;
import com.alipay.sdk.app.PayTask;

public class AlipayPayView extends PayDetailPage implements View.OnClickListener {

    private OrderTask orderTask;
    /**
     * Message code that AlipayThread sets on the payment result; handleMessage ignores every other
     * code.
     */
    private static final int payResultWhat = 0x1;
    private String orderNo;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this view, and AlipayThread's result is handled there rather than on the worker
     * thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChargeResult mChargeResult;
            String resultStr = (String) msg.obj;
            // A null or empty PayTask result counts as failure. The user gets a toast, and a
            // ChargeResult with result code "exception" and status "-1" goes to PayPollTask. pay
            // is not called on this path.
            if (null == resultStr || resultStr.length() == 0) {
                showToast(activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_fail")));
                // 充值失败
                ChargeResult mFailResult = new ChargeResult();
                mFailResult.setOrderId(orderNo);
                mFailResult.setPaymentId(chargeInfo.getPaymentId());
                mFailResult.setResultCode("exception");
                mFailResult.setStatusCode("-1");
                new PayPollTask(activity, payOrder, mFailResult).start();
                return;
            } else {
                AlipayResult payResult = new AlipayResult(
                        (String) msg.obj);
                switch (msg.what) {
                    case payResultWhat: {
                        boolean isRePay = false;
                        mChargeResult = new ChargeResult();
                        mChargeResult.setOrderId(orderNo);
                        mChargeResult.setPaymentId(chargeInfo.getPaymentId());
                        mChargeResult.setResultCode(payResult.resultStatus);
                        // Both "9000" and "8000" give status "0" and isRePay true, so for example
                        // "8000" ends in pay(payOrder, result, true).
                        if (payResult.resultStatus.equals("9000")
                                || payResult.resultStatus.equals("8000")) {
                            // 支付成功
                            mChargeResult.setStatusCode("0");
                            isRePay = true;

                        } else {
                            mChargeResult.setStatusCode("-1");
                            // "6001" goes to startPayRecord and leaves the switch before pay. Any
                            // other status reaches pay with status "-1" and isRePay false.
                            if (payResult.resultStatus.equals("6001")) {
                                // 支付失败
                                startPayRecord(payOrder, mChargeResult);
                                break;
                            }
                        }
                        pay(payOrder, mChargeResult, isRePay);
                    }
                        break;
                    default:
                        break;
                }
            }
        }
    };


    public AlipayPayView(PayActivity activity, int viewId) {
        super(activity, viewId);
    }

    /**
     * Starts polling for the failed charge and, without waiting for it, sends the activity a
     * callback with statusCode -1, money 0 and the fail text through callbackNotHint.
     */
    private void startPayRecord(PayRequest intent, ChargeResult result) {
        PayPollTask mPayPollTask = new PayPollTask(activity, intent, result);
        mPayPollTask.start();
        PayCallbackInfo info = new PayCallbackInfo();
        info.statusCode = -1;
        info.money = 0;
        info.desc = activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_fail"));
        activity.callbackNotHint(info);
    }

    @Override
    public void refresh() {
        initViews();
    }

    /**
     * refresh calls this, so each refresh sets the same listeners again.
     */
    public void initViews() {
        confirmButton.setOnClickListener(this);
        chargeMoneyIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(activity, "abc_paydetail_confirm")) {
            // The waiting dialog stored in dialog is closed later, by handleOrderResult on its
            // direct or error paths or by AlipayThread before the Alipay call.
            if (validateMoney()) {
                dialog = WaitingDialogs.createWaitingDialog(activity);
                orderTask = new OrderTask();
                orderTask.execute();
            }
        } else if (id == ResUtil.getId(activity, "abc_pay_chargemoney")) {
            showAmountDialog();
        }
    }

    /**
     * doInBackground builds and sends the order request, and onPostExecute passes the response
     * string to handleOrderResult.
     */
    class OrderTask extends BackgroundTask {
        protected String requestOrderNo() {
            if (payOrder != null) {
                payOrder = null;
            }
            // A new PayRequest is made on every attempt, so a channel set from an earlier coupon
            // does not carry over when no coupon is selected now.
            payOrder = new PayRequest();
            payOrder.setExtra(cpPayment.getExtra());
            payOrder.setPayType(chargeInfo.getPaymentId());
            payOrder.setServerId(cpPayment.getServerId());
            payOrder.setRoleId(cpPayment.getRoleId());
            payOrder.setOrderNo(cpPayment.getOrderNo());
            payOrder.setSubject(cpPayment.getSubject());
            // onClick starts this task only after validateMoney returns true, and the text is
            // parsed as a double.
            payOrder.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
            payOrder.setQuota(cpPayment.getQuota());
            if (selectedCoupon != null) {
                payOrder.setChannel(selectedCoupon.getPaymentId());
            }
            Logger.logDebug((Object) "获取订单号");
            return ApiClient.getInstance(activity).getNonCardOrderNo(payOrder);
        }

        @Override
        public Activity getOwnerActivity() {
            return activity;
        }

        @Override
        protected Object doInBackground() {
            return requestOrderNo();
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Object result) {
            handleOrderResult((String) result);
        }

        /**
         * Starts with the network-failure text. A non-empty server message replaces it when the
         * order is not accepted. The toast is shown only when neither payment path returns early.
         */
        protected void handleOrderResult(String result) {
            String resultMsg = activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_pay_pay_network_fail"));
            if (!StringUtil.isBlank(result)) {
                BaseResult base = (BaseResult) JsonParser.parseObject(BaseResult.class, result);
                if (base != null && base.code == 0 ) {
                    // The same JSON is parsed twice: as BaseResult to read code and message, then
                    // as a named ChargeResponse to read the order fields.
                    ChargeResponse orderResponse = (ChargeResponse) JsonParser.parseNamedObject(
                            ChargeResponse.class, result);
                    if (orderResponse != null) {
                        Logger.logDebug(orderResponse);
                        orderNo = orderResponse.getOrderId();
                        // A zero amount ("0" and "0.00" both parse to 0.0) or extraInfo "success"
                        // skips Alipay and reports status "0" with isRePay true. Only the
                        // "success" case also shows the virtual-success toast.
                        if (Double.parseDouble(getPayMoney()) == 0 || orderResponse.getExtraInfo().equals("success")) { // 如果订单金额为0
                            WaitingDialogs.dismissDialog(dialog);
                            ChargeResult mChargeResult = new ChargeResult();
                            mChargeResult.setOrderId(orderNo);
                            mChargeResult.setPaymentId(chargeInfo.getPaymentId());
                            mChargeResult.setStatusCode("0");
                            pay(payOrder, mChargeResult, true);
                            if (orderResponse.getExtraInfo().equals("success")) {
                                Toast.makeText(activity,
                                        ResourceHelper2.getString(activity,
                                                ResUtil.getStringId(activity, "abc_pay_success_des_virtual")), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }else {
                            new AlipayThread(orderResponse).start();
                            return;
                        }
                    }
                }
                // Reached when parsing fails, code is not 0, or ChargeResponse is null.
                if (base != null && base.message != null && base.message.length() != 0)
                    resultMsg = base.message;
            }
            WaitingDialogs.dismissDialog(dialog);
            showToast(resultMsg);
        }

    }

    /**
     * Runs the blocking Alipay PayTask off the thread that owns payHandler, then hands the result
     * back as a message.
     */
    class AlipayThread extends Thread {
        ChargeResponse orderResponse;

        public AlipayThread(ChargeResponse orderResponse) {
            this.orderResponse = orderResponse;
        }

        @Override
        public void run() {
            PayTask payTask = new PayTask(activity);
            // The waiting dialog is closed before the blocking pay call, so it is not left open
            // while the Alipay flow runs.
            WaitingDialogs.dismissDialog(dialog);
            // A null or empty return falls into payHandler's failure branch.
            String result = payTask.pay(orderResponse.getPayUrl(), true);
            Message msg = new Message();
            msg.what = payResultWhat;
            msg.obj = result;
            payHandler.sendMessage(msg);
        }

    }

}
