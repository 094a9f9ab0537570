/*
 * Builds the payment detail page for one charge method. getView2 inflates the layout, picks the
 * ChargeLists entry whose payment id equals chargeId, takes the activity's pending payment, binds
 * the widgets in initViews and then calls refresh. Shared fields hold the chosen coupon and the
 * amount left after it. updateCouponInfo keeps those fields and the summary text in step whenever
 * the amount or the coupon changes. The protected helpers getPayMoney, validateMoney, pay,
 * showAmountDialog and showCouponDialog give a concrete page what it needs to check, price and
 * submit a charge.
 */
package com.abc.sdk.pay.common.views;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.sdk.common.entity.SdkPreferences;
import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.PayPanel;
import com.abc.sdk.pay.WebViewActivity;
import com.abc.sdk.pay.common.task.PayPollTask;
import com.abc.sdk.pay.common.task.PayToastUtil;
import com.abc.sdk.pay.common.entity.ChargeLists;
import com.abc.sdk.pay.common.entity.ChargeParams;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.abc.sdk.pay.common.entity.PayDetail;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class PayDetailPage extends PayPanel {
    protected PayActivity activity;
    protected View rootView;

    /**
     * Coupon applied to the charge, or null when none; getPayMoney switches on it.
     */
    protected PayDetail selectedCoupon = null;
    /**
     * Amount left to pay after the selected coupon. Only updateCouponInfo writes it, and only
     * while a coupon is selected, so it keeps its last value while no coupon is selected.
     */
    protected int remainderAmount;
    protected Dialog dialog;

    protected LinearLayout cannotPayLayout;
    protected LinearLayout cardLayout;
    protected LinearLayout smsChannelLayout;
    protected RelativeLayout moneyLayout;
    protected RelativeLayout couponLayout;
    protected LinearLayout couponInfoLayout;
    protected LinearLayout smsPayInfoLayout;
    protected LinearLayout confirmLayout;
    protected PayGridView channelGrid;
    protected EditText cardNumEdit;
    protected EditText cardPwdEdit;
    protected EditText moneyEdit;
    protected EditText couponEdit;
    protected TextView couponInfoText;
    protected TextView helpText;
    protected ImageView cardNumIcon;
    protected ImageView cardPwdIcon;
    protected ImageView moneyIcon;
    protected ImageView chargeMoneyIcon;
    protected ImageView couponIcon;
    protected ImageView chargeCouponIcon;
    protected Button confirmButton;
    protected CheckBox couponCheckBox;
    /**
     * Payment id of the charge method this page shows; getView2 matches it against
     * activity.chargeLists.
     */
    protected int chargeId;
    protected ChargeParams cpPayment;
    protected ChargeLists chargeInfo;
    protected PayRequest payOrder;

    public PayDetailPage(PayActivity activity, int chargeId) {
        this.activity = activity;
        this.chargeId = chargeId;
    }

    /**
     * While the card number, card password, money or coupon field has focus, its icon shows the
     * highlighted drawable, and it switches back when focus is lost. Views with other ids are
     * ignored.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean b) {
            int id = v.getId();
            if (id == ResUtil.getId(activity, "abc_paydetail_cardnum")) {
                if (b) {
                    cardNumIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_pay_card_sel")));
                } else {
                    cardNumIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_pay_card")));
                }
            } else if (id == ResUtil.getId(activity, "abc_paydetail_cardpwd")) {
                if (b) {
                    cardPwdIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_img_lock_sel")));
                } else {
                    cardPwdIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_img_lock")));
                }
            } else if (id == ResUtil.getId(activity, "abc_paydetail_money")) {
                if (b) {
                    moneyIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_pay_money_bg_sel")));
                } else {
                    moneyIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_pay_money_bg")));
                }
            } else if (id == ResUtil.getId(activity, "abc_paydetail_coupon")) {
                if (b) {
                    couponIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_pay_coupon_bg_sel")));
                } else {
                    couponIcon.setBackgroundDrawable(activity.getResources().getDrawable(ResUtil.getDrawableId(activity, "abc_pay_coupon_bg")));
                }
            }
        }
    };

    /**
     * The user-service text opens the game's service URL in a web view, and the coupon icon opens
     * the coupon picker.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == ResUtil.getId(activity, "abc_paydetail_userservice_tv")) {
                String url = SdkPreferences.getGameUrl(activity.getBaseContext());
                WebViewActivity.launch(activity, null, 0, url, cpPayment.getChannel());
            } else if (view.getId() == ResUtil.getId(activity, "abc_pay_chargecoupon")) {
                showCouponDialog();
            }
        }
    };

    /**
     * Must run after rootView, chargeInfo and cpPayment are set, since it looks up views in
     * rootView and reads both objects to decide what to show.
     */
    private void initViews() {
        cannotPayLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "abc_cannot_pay_ll"));
        moneyLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "abc_pay_money_layout"));
        couponLayout = (RelativeLayout) rootView.findViewById(ResUtil.getId(activity, "abc_pay_coupon_layout"));
        couponInfoLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_couponinfo_layout"));
        cardLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "abc_pay_card_layout"));
        smsChannelLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "abc_sms_channel_layout"));
        smsPayInfoLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "abc_sms_pay_info_layout"));
        confirmLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_confirm_layout"));
        channelGrid = (PayGridView) rootView.findViewById(ResUtil.getId(activity, "abc_pay_detail_smschannel"));
        cardNumEdit = (EditText) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_cardnum"));
        cardNumEdit.setOnFocusChangeListener(focusListener);

        cardNumIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_cardnum_img"));
        cardPwdEdit = (EditText) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_cardpwd"));
        cardPwdEdit.setOnFocusChangeListener(focusListener);
        cardPwdIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_cardpwd_img"));

        moneyEdit = (EditText) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_money"));
        moneyEdit.setOnFocusChangeListener(focusListener);
        moneyIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_money_img"));
        chargeMoneyIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity, "abc_pay_chargemoney"));
        chargeCouponIcon = (ImageView) rootView.findViewById(ResUtil.getId(activity, "abc_pay_chargecoupon"));

        couponEdit = (EditText) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_coupon"));
        couponInfoText = (TextView) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_couponinfo"));
        confirmButton = (Button) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_confirm"));
        helpText = (TextView) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_help"));
        couponCheckBox = (CheckBox) rootView.findViewById(ResUtil.getId(activity, "abc_paydetail_cbox"));
        // Checking the box applies the first coupon in the activity's list and shows the summary.
        // Unchecking drops the coupon and hides both the summary text and the coupon row.
        couponCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedCoupon = activity.couponList[0];
                    showCoupon(selectedCoupon);
                    refreshCouponInfo();
                    couponInfoText.setVisibility(View.VISIBLE);
                    couponLayout.setVisibility(View.VISIBLE);
                } else {
                    selectedCoupon = null;
                    couponInfoText.setVisibility(View.GONE);
                    couponLayout.setVisibility(View.GONE);
                }
            }
        });

        // Payment ids 3, 6 and 7 use the card form with the amount row and confirm button. Id 17
        // uses the SMS channel grid and hides the card, amount and confirm parts. Any other id
        // shows only the amount and confirm parts.
        if (chargeInfo.getPaymentId() == 6 ||
                chargeInfo.getPaymentId() == 3 ||
                chargeInfo.getPaymentId() == 7) {
            smsChannelLayout.setVisibility(View.GONE);
            smsPayInfoLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        } else if (chargeInfo.getPaymentId() == 17) {
            smsChannelLayout.setVisibility(View.VISIBLE);
            smsPayInfoLayout.setVisibility(View.VISIBLE);
            cardLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
        } else {
            smsChannelLayout.setVisibility(View.GONE);
            smsPayInfoLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
        }

        /*金额*/
        moneyEdit.setText(String.valueOf(cpPayment.getAmount()));
        // With coupons available, the first one is preselected and the summary is computed from
        // the initial amount. With none, the coupon rows are hidden and selectedCoupon stays null.
        if (activity.couponList == null || activity.couponList.length == 0) {
            selectedCoupon = null;
            couponLayout.setVisibility(View.GONE);
            couponInfoLayout.setVisibility(View.GONE);
        } else {
            couponLayout.setVisibility(View.VISIBLE);
            couponInfoLayout.setVisibility(View.VISIBLE);
            selectedCoupon = activity.couponList[0];
            showCoupon(selectedCoupon);
            // Parses with Integer.parseInt, unlike refreshCouponInfo, so the amount text must be a
            // whole number at this point.
            updateCouponInfo(Integer.parseInt(moneyEdit.getText().toString().trim()));
        }

        /*帮助信息*/
        if (chargeInfo.getHelpInfo() != null && !"".equals(chargeInfo.getHelpInfo())) {
            helpText.setText(Html.fromHtml(chargeInfo.getHelpInfo()));
        }

        /*设置是否允许输入*/
        if (cpPayment.getAmount() != 0 && cpPayment.getPayType() != 0) {
            // A preset nonzero amount with a nonzero pay type locks the amount field and its icon
            // so the user cannot change the amount.
            moneyEdit.setEnabled(false);
            chargeMoneyIcon.setEnabled(false);
        }

        chargeCouponIcon.setOnClickListener(clickListener);
        String url = SdkPreferences.getGameUrl(activity.getBaseContext());

        // Recomputes the coupon summary after each edit of the amount.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field is skipped; text that is not a number leaves the coupon info as
                // it is.
                if (moneyEdit.getText().toString().length() == 0) {
                    return;
                } else {
                    refreshCouponInfo();
                }
            }
        });
    }

    @Override
    public View getView2() {
        // Inflated first because initViews looks up all its widgets in rootView.
        rootView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "abc_pay_paydetail_view"), null);
        // Takes the first entry whose payment id equals chargeId; with no match, chargeInfo keeps
        // its previous value.
        for (ChargeLists entity : activity.chargeLists) {
            if (entity.getPaymentId() == chargeId) {
                chargeInfo = entity;
                break;
            }
        }
        cpPayment = activity.cppayment;
        initViews();
        // refresh runs only after initViews has bound the views and chosen a coupon.
        refresh();
        return rootView;
    }

    /**
     * Splits a whole-unit amount into the coupon's deduction and the rest, capping a coupon worth
     * more than the amount at that amount. For example, 30 with a coupon of type 10 gives a
     * deduction of 10 and 20 to pay, while 5 with the same coupon gives a deduction of 5 and 0 to
     * pay. Without a coupon, the text shows a deduction of 0 and the full amount, and
     * remainderAmount is left untouched.
     */
    protected void updateCouponInfo(int money) {
        int payMoney = money;
        int couponMoney = 0;
        if (selectedCoupon != null) {
            couponMoney = selectedCoupon.getType();
            if (money >= couponMoney) {
                payMoney = money - couponMoney;
            } else {
                couponMoney = money;
                payMoney = 0;
            }
            remainderAmount = payMoney;
        }

        // The localized template receives the deduction and the amount to pay as its two format
        // arguments and is rendered as HTML.
        couponInfoText.setText(Html.fromHtml(String.format(
                activity.getResources().getString(ResUtil.getStringId(activity, "abc_coupon_info")), couponMoney,
                payMoney)));
    }

    /**
     * Fills the coupon field with the payment name, four spaces, a 20dp copy of the selected money
     * icon and the coupon's type value in orange.
     */
    protected void showCoupon(PayDetail coupon) {
        Bitmap b = BitmapFactory.decodeResource(activity.getResources(), ResUtil.getDrawableId(activity, "abc_pay_money_bg_sel"));
        b = DisplayUtil.scaleBitmap(b, DisplayUtil.dpToPx(activity, 20), DisplayUtil.dpToPx(activity, 20));
        ImageSpan span = new ImageSpan(b, ImageSpan.ALIGN_BASELINE);
        SpannableString imgString = new SpannableString("face");
        // The span covers all four characters of "face", so the bitmap replaces that text
        // entirely.
        imgString.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        couponEdit.setText(coupon.getPaymentName() + "    ");
        couponEdit.append(imgString);
        couponEdit.append(Html.fromHtml("<font color=\"#EB6A28\">" + coupon.getType() + "</font>"));
    }


    /**
     * Starts a poll task for the order. Then, on a true flag, it reports status 0 and the amount
     * field's value to the activity callback; otherwise it shows the failure toast.
     */
    protected void pay(PayRequest payOrder, ChargeResult result, Boolean flag) {
        PayPollTask pollTask = new PayPollTask(activity, payOrder, result);
        pollTask.start();
        if (flag) {
            PayCallbackInfo paycallbackInfo = new PayCallbackInfo();
            paycallbackInfo.statusCode = 0;
            // The reported money is the full amount field, not the after-coupon amount from
            // getPayMoney.
            paycallbackInfo.money = Double.parseDouble(moneyEdit.getText().toString());
            paycallbackInfo.desc = activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_success_des"));
            activity.callback(paycallbackInfo);
        } else {
            showToast(activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_fail")));
        }
    }

    /**
     * Parses the field as a double and truncates it, so "12.9" reaches updateCouponInfo as 12.
     */
    private void refreshCouponInfo() {
        try {
            updateCouponInfo((int) Double.parseDouble(moneyEdit.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // Empty or not a number yet; keep the current coupon info.
        }
    }

    protected void showToast(String msg) {
            PayToastUtil.show(activity, msg);
    }

    /**
     * Builds the amount choices from this charge method's comma-separated fee codes and opens the
     * amount picker bound to the money field. It shows a toast instead when no choice results.
     */
    protected void showAmountDialog() {
    	List<String> amounts = new ArrayList<String>();
    	String items = chargeInfo.getFeeCode();
        if(items != null){
        	String[] amts = items.split(",");
        	if(amts != null){
        		for (String amt : amts) {
        			// Each entry is trimmed and its last two characters dropped, so " 1000 "
        			// becomes "10".
        			amounts.add(amt.trim().substring(0, amt.trim().length() - 2));
				}
        	}
        }
    	
    	if(amounts.size() == 0){
    		 showToast(activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_amount_not_select")));
    		return;
    	}else{
    	    new AmountDialog(activity, amounts, moneyEdit).show();
    	}
    }

    /**
     * Rejects an empty amount, and one that StringUtil.isShortNumber refuses, each with its own
     * toast; otherwise returns true.
     */
    public boolean validateMoney() {
        if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
                    PayToastUtil.show(activity, activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_paymoney_not_null")));
            return false;
        } else if (!StringUtil.isShortNumber(moneyEdit.getText().toString())) {
                    PayToastUtil.show(activity, activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_paymoney_not_format")));	
            return false;
        }
        return true;
    }

    /**
     * With a coupon selected, the charge uses remainderAmount, so the summary must already have
     * been computed for the current coupon and amount. Otherwise the raw field text is returned.
     */
    protected String getPayMoney() {
        if (selectedCoupon != null) {
            return remainderAmount + "";
        } else {
            return moneyEdit.getText().toString();
        }
    }

    /**
     * Copies the activity's coupon array into a list for the picker.
     */
    protected void showCouponDialog() {
        PayDetail[]	coupons = activity.couponList;
        List<PayDetail> couponList = new ArrayList<PayDetail>(coupons.length);
        for (PayDetail coupon : coupons) {
        	couponList.add(coupon);
		}
    	new CouponDialog(activity, couponList, new CouponDialog.OnCouponSelectedListener() {
			@Override
			public void onCouponSelected(PayDetail payDetail) {
				// A chosen coupon is shown and applied. A null selection clears the coupon, shows
				// the no-use text and recomputes the summary with no deduction.
				if(payDetail != null){
					selectedCoupon = payDetail;
				    showCoupon(selectedCoupon);
		            // Recomputes the deduction against the current amount.
		            refreshCouponInfo();
				}else{
					selectedCoupon = null;
					couponEdit.setText(activity.getResources().getString(ResUtil.getStringId(activity, "abc_coupon_no_use")));
					refreshCouponInfo();
				}
			}
		}).show();
    }
}
