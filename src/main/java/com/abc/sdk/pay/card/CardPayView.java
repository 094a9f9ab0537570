/*
 * Runs a prepaid-card payment from the pay detail page. refresh wires the buttons, fills in the
 * amount, locks it when cpPayment has a nonzero pay type and amount, and sets card-number and
 * password hints and length limits for the payment id. On confirm, initViews checks the input, and
 * only then does OrderRequestTask send the order with the card number and password to
 * getOrderNoByChannel. If the order is accepted, a zero amount is reported as paid. Otherwise
 * PayPostThread sends the returned signature through fetchUrlLines and posts the outcome through
 * handler to pay. payOrder, orderNo and loadingDialog are shared by these steps in that order.
 */
package com.abc.sdk.pay.card;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.common.views.WaitingDialogs;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.common.task.PayToastUtil;
import com.abc.sdk.pay.common.entity.ChargeInfo;
import com.abc.sdk.pay.common.entity.ChargeResponse;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.views.AmountDialog;
import com.abc.sdk.pay.common.views.PayDetailPage;
import com.abc.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class CardPayView extends PayDetailPage implements View.OnClickListener {
    /**
     * Created along with the view. PayPostThread posts its outcome here, so ChargeResult building
     * and pay run on the Looper thread the view was built on, not the worker.
     */
    Handler handler = new Handler();
    private Dialog loadingDialog;
    private String orderNo;

    public CardPayView(PayActivity activity, int viewId) {
        super(activity, viewId);
    }

    private void initInputFields() {

        confirmButton.setOnClickListener(this);
        chargeMoneyIcon.setOnClickListener(this);
        moneyEdit.setText(String.valueOf(cpPayment.getAmount()));
        // With a fixed pay type and a nonzero amount, both the amount field and the amount picker
        // are disabled, so the prefilled amount cannot change.
        if (cpPayment.getPayType() != 0 && cpPayment.getAmount() != 0) {
            moneyEdit.setEnabled(false);
            chargeMoneyIcon.setEnabled(false);
        }
        // 按卡类型设置卡号、密码输入框的提示和长度
        if (chargeInfo.getPaymentId() == 6) {
            cardNumEdit.setHint(activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_pay_cardnumhint_lt")));
            cardNumEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            cardPwdEdit.setHint(activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_pay_cardpwdhint_lt")));
            cardPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
        } else if (chargeInfo.getPaymentId() == 3) {
            cardNumEdit.setHint(activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_pay_cardnumhint_yd")));
            cardNumEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
            cardPwdEdit.setHint(activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_pay_cardpwdhint_yd")));
            cardPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
        } else if (chargeInfo.getPaymentId() == 7) {
            cardNumEdit.setHint(activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_pay_cardnumhint_lt")));
            cardNumEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            cardPwdEdit.setHint(activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_pay_cardpwdhint_zy")));
            cardPwdEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
        }
    }

    private String getCardNumber() {
        return cardNumEdit.getText().toString();
    }

    private String getCardPassword() {
        return cardPwdEdit.getText().toString();
    }

    @Override
    public void refresh() {
        initInputFields();
    }

    /**
     * Despite its name, this validates the form. It returns true only when confirm may proceed.
     * Each failed check shows one toast and returns false.
     */
    public boolean initViews() {
        boolean isNext = false;

        // The amount format is checked first. A zero amount then passes without any card number or
        // password, which matches the zero-amount path in handleOrderResult.
        if (StringUtil.isShortNumber(moneyEdit.getText().toString().trim()) == false) {
            PayToastUtil.showToast(activity,
                    activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_paymoney_not_format")));
        } else {
            if (Integer.parseInt(getPayMoney()) == 0) {// 如果订单金额为0
                isNext = true;
            } else if (TextUtils.isEmpty(getCardNumber())) {// 卡号为空
                PayToastUtil.showToast(activity,
                        activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardnum_not_null")));
            } else {
                // Checks the card-number length for each id. For example, id 3 with a 16-character
                // number shows the cardnumwain_yd toast and returns false. Ids other than 3, 6 and
                // 7 skip this check.
                switch (chargeInfo.getPaymentId()) {// 按卡类型校验卡号长度
                    case 3:
                        if (getCardNumber().toString().length() != 17) {
                            PayToastUtil.showToast(
                                    activity,
                                    activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardnumwain_yd")));
                            return isNext;
                        }
                        break;
                    case 6:
                        if (getCardNumber().toString().length() != 15) {
                            PayToastUtil.showToast(
                                    activity,
                                    activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardnumwain_lt")));
                            return isNext;
                        }
                        break;
                    case 7:
                        if (getCardNumber().toString().length() != 15) {
                            PayToastUtil.showToast(
                                    activity,
                                    activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardnumwain_lt")));
                            return isNext;
                        }
                        break;
                    default:
                        break;
                }
                // The password must be non-empty and then match its length for the id; for
                // example, id 6 needs exactly 19 characters.
                if (TextUtils.isEmpty(getCardPassword())) {// 卡密码为空
                    PayToastUtil.showToast(activity,
                            activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardpwd_not_null")));
                } else {

                    switch (chargeInfo.getPaymentId()) {
                        case 3:
                            if (getCardPassword().toString().length() != 18) {
                                PayToastUtil.showToast(
                                        activity,
                                        activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardpwdwain_yd")));
                                return isNext;
                            }
                            break;
                        case 6:
                            if (getCardPassword().toString().length() != 19) {
                                PayToastUtil.showToast(
                                        activity,
                                        activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardpwdwain_lt")));
                                return isNext;
                            }
                            break;
                        case 7:
                            if (getCardPassword().toString().length() != 15) {
                                PayToastUtil.showToast(
                                        activity,
                                        activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_cardpwdwain_zy")));
                                return isNext;
                            }
                            break;
                        default:
                            break;
                    }

                    // Tested only after all card checks pass; a non-empty amount is the last
                    // condition for returning true.
                    if (TextUtils.isEmpty(moneyEdit.getText().toString().trim())) {
                        PayToastUtil.showToast(activity,
                                activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_paymoney_not_null")));

                    } else {
                        isNext = true;
                    }

                }
            }
        }
        return isNext;
    }

    @Override
    protected void showAmountDialog() {
        List<String> amountList = new ArrayList<String>();
        String ammountOptions = chargeInfo.getFeeCode();
        if (ammountOptions != null) {
            String[] amounts = ammountOptions.split(",");
            if (amounts != null) {
                for (String amount : amounts) {
                    amountList.add(amount.trim().substring(0, (amount.trim().length() - 2)));
                }
            }
        }
        // A null feeCode leaves the list empty, so a toast appears instead of the dialog.
        if (amountList.size() == 0) {
            PayToastUtil.showToast(activity,
                    activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_amount_not_select")));
        } else {
            // The dialog is given moneyEdit, and choosing an option fills that field.
            AmountDialog dialog = new AmountDialog(activity, amountList, moneyEdit);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(activity, "abc_paydetail_confirm")) {
            // The loading dialog and order request start only when validation succeeds.
            // loadingDialog is closed later by handleOrderResult or PayPostThread.
            if (initViews()) {
                loadingDialog = WaitingDialogs.createWaitingDialog(activity);
                new OrderRequestTask().execute();
            }
        } else if (id == ResUtil.getId(activity, "abc_pay_chargemoney")) {
            showAmountDialog();
        }
    }

    class OrderRequestTask extends BackgroundTask {

        public OrderRequestTask() {

        }

        protected String requestOrderNo() {
            if (payOrder != null) {
                payOrder = null;
            }
            // A new PayRequest is made each attempt, so a coupon channel from an earlier try is
            // not reused when no coupon is selected now.
            payOrder = new PayRequest();

            payOrder.setExtra(cpPayment.getExtra());
            payOrder.setServerId(cpPayment.getServerId());
            payOrder.setPayType(chargeInfo.getPaymentId());
            payOrder.setRoleId(cpPayment.getRoleId());
            payOrder.setOrderNo(cpPayment.getOrderNo());
            payOrder.setSubject(cpPayment.getSubject());
            payOrder.setAmount(Double.parseDouble(moneyEdit.getText().toString()));
            if (selectedCoupon != null) {
                payOrder.setChannel(selectedCoupon.getPaymentId());
            }
            payOrder.setQuota(cpPayment.getQuota());

            // The card number and password travel separately from payOrder, as chargeId and
            // chargeData.
            ChargeInfo chageCardInfo = new ChargeInfo();
            chageCardInfo.setChargeId(getCardNumber());
            chageCardInfo.setChargeData(getCardPassword());

            Logger.logDebug((Object) "获取订单号");
            return ApiClient.getInstance(activity).getOrderNoByChannel(payOrder, chageCardInfo);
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

        protected void handleOrderResult(String result) {
            // Starts with the no-network text and is replaced by the server message whenever code
            // is not 0. A parse failure or null ChargeResponse keeps the default text.
            String resultMsg = activity.getResources().getString(
                    ResUtil.getStringId(activity, "abc_no_netwrok_connected"));
            Logger.logDebug((Object) ("获取订单号成功:" + result));
            if (!StringUtil.isBlank(result)) {
                // The response is parsed as BaseResult for code and message, and again as a named
                // ChargeResponse for the order id and signature.
                BaseResult base = (BaseResult) JsonParser.parseObject(BaseResult.class, result);
                if (base != null) {
                    if (base.code==0) {
                        ChargeResponse orderResponse = (ChargeResponse) JsonParser
                                .parseNamedObject(ChargeResponse.class, result);
                        if (orderResponse != null) {
                            Logger.logDebug(orderResponse);
                            orderNo = orderResponse.getOrderId();
                            // A zero amount is reported as paid without posting the card payment.
                            if (Double.parseDouble(getPayMoney()) == 0) { // 如果订单金额为0
                                WaitingDialogs.dismissDialog(loadingDialog);
                                ChargeResult mChargeResult = new ChargeResult();
                                mChargeResult.setOrderId(orderNo);
                                mChargeResult.setPaymentId(chargeInfo.getPaymentId());
                                mChargeResult.setStatusCode("0");
                                pay(payOrder, mChargeResult, true);
                                return;
                            }
                            // The signature from the order response is the parameter that
                            // PayPostThread passes to fetchUrlLines to submit the card payment.
                            Logger.logDebug((Object) ("提交支付" + orderResponse.getSignature()));
                            new PayPostThread(orderResponse.getSignature()).start();
                            return;
                        }
                    }else {
                        resultMsg = base.message;
                    }

                }
            }
            // Reached on any path that did not hand off to pay or PayPostThread. It closes the
            // dialog and shows resultMsg.
            WaitingDialogs.dismissDialog(loadingDialog);
            PayToastUtil.showToast(activity, resultMsg);

        }

    }

    /**
     * Submits the card payment on a worker thread, then posts a Runnable to handler so the result
     * is built and passed to pay there.
     */
    class PayPostThread extends Thread {
        String payParams;

        public PayPostThread(String payParams) {
            this.payParams = payParams;
        }

        @Override
        public void run() {
            try {
                // Runs off the UI thread. If it throws, the payment is reported as failed.
                final List result = ApiClient.getInstance(activity).fetchUrlLines(payParams);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        WaitingDialogs.dismissDialog(loadingDialog);
                        ChargeResult mChargeResult = new ChargeResult();
                        mChargeResult.setOrderId(orderNo);
                        mChargeResult.setPaymentId(chargeInfo.getPaymentId());
                        boolean isOk = false;
                        if (result != null && result.size() > 0) {
                            Logger.logDebug((Object) ("提交支付成功:" + result.toString()));
                            // The whole response text is kept as the description, on success and
                            // on failure.
                            mChargeResult.setDesc(result.toString());
                            // The result code is the text between "r1_Code=" and the next comma in
                            // the list's string form. For example, "[r0_Cmd=x, r1_Code=1, ...]"
                            // gives "1", which sets status "0" and isOk true. Any other code gives
                            // "-1".
                            String resultCode = StringUtil.substringBetween(result.toString(), "r1_Code=", ",");
                            mChargeResult.setResultCode(resultCode);
                            if ("1".equals(resultCode)) {
                                isOk = true;
                                mChargeResult.setStatusCode("0");
                            } else {
                                mChargeResult.setStatusCode("-1");
                            }
                        } else {
                            // A null or empty response is still reported through pay as a failure,
                            // with status "-1" and no result code.
                            Logger.logDebug((Object) ("提交支付成功:" + null));
                            mChargeResult.setStatusCode("-1");
                        }
                        pay(payOrder, mChargeResult, isOk);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // If the fetch throws, the same failure result is posted, but without a
                // description or result code.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        WaitingDialogs.dismissDialog(loadingDialog);
                        ChargeResult mChargeResult = new ChargeResult();
                        mChargeResult.setOrderId(orderNo);
                        mChargeResult.setPaymentId(chargeInfo.getPaymentId());
                        mChargeResult.setStatusCode("-1");
                        pay(payOrder, mChargeResult, false);
                    }
                });
            }
        }

    }
}
