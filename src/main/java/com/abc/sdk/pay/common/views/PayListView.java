package com.abc.sdk.pay.common.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.pay.PayActivity;
import com.abc.sdk.pay.PayPanel;
import com.abc.sdk.pay.alipay.AlipayPayView;
import com.abc.sdk.pay.card.CardPayView;
import com.abc.sdk.pay.common.entity.ChargeLists;
import com.abc.sdk.pay.order.TenpayPage;
import com.abc.sdk.pay.qqpay.QqPayPanel;
import com.abc.sdk.pay.recharge.KuaiPayPage;
import com.abc.sdk.pay.weixin.WeixinPayView;
import com.abc.sdk.utils.ResUtil;

/**
 * Left pane of the pay screen: one entry per payment method of activity.chargeLists and a help
 * entry; choosing one shows its page on the right. The first method is shown at once.
 */
public class PayListView extends PayPanel implements View.OnClickListener {
	private PayActivity activity;
	private LinearLayout itemsLayout;
	private View selectedItem;

	public PayListView(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public View getView2() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View rootView = inflater.inflate(ResUtil.getLayoutId(activity, "abc_pay_list_view"), null);
		itemsLayout = (LinearLayout) rootView.findViewById(ResUtil.getId(activity, "abc_pay_list_items"));
		// The coupon text, when present, goes on a second line of the same entry.
		for (ChargeLists charge : activity.chargeLists) {
			String name = charge.getPaymentName();
			if (!StringUtil.isBlank(charge.getCouponInfo())) {
				name = name + "\n" + charge.getCouponInfo();
			}
			// Boxed so that the tag can tell a payment (non-null) from the help entry (null).
			addItem(inflater, name, Integer.valueOf(charge.getPaymentId()));
		}
		// The help entry is always added last and is never a payment.
		addItem(inflater, activity.getResources().getString(ResUtil.getStringId(activity, "abc_pay_help_title")), null);
		// Always true, as the help entry was just added; with an empty chargeLists the help page
		// is the one shown first.
		if (itemsLayout.getChildCount() > 0) {
			onClick(itemsLayout.getChildAt(0));
		}
		return rootView;
	}

	private void addItem(LayoutInflater inflater, String text, Integer paymentId) {
		TextView item = (TextView) inflater.inflate(ResUtil.getLayoutId(activity, "abc_pay_list_item"), itemsLayout, false);
		item.setText(text);
		// the payment id, or null for the help entry
		item.setTag(paymentId);
		item.setOnClickListener(this);
		itemsLayout.addView(item);
	}

	@Override
	public void onClick(View v) {
		// Only one entry is selected at a time; the previous one is cleared first.
		if (selectedItem != null) {
			selectedItem.setSelected(false);
		}
		selectedItem = v;
		v.setSelected(true);
		Integer paymentId = (Integer) v.getTag();
		// Every click builds a new page, even when the selected entry is clicked again.
		activity.replaceRight(paymentId == null ? new PayHelpPage(activity) : panelFor(paymentId.intValue()));
	}

	/**
	 * Page for a payment id: prepaid cards 3/6/7, WeChat 22/222/223, QQ wallet 70, Alipay 13,
	 * KuaiPay 21; any other id is paid on the web page of the order (TenpayPage).
	 */
	private PayPanel panelFor(int paymentId) {
		switch (paymentId) {
			case 3:
			case 6:
			case 7:
				return new CardPayView(activity, paymentId);
			case 22:
			case 222:
			case 223:
				return new WeixinPayView(activity, paymentId);
			case 70:
				return new QqPayPanel(activity, paymentId);
			case 13:
				return new AlipayPayView(activity, paymentId);
			case 21:
				return new KuaiPayPage(activity, paymentId);
			default:
				return new TenpayPage(activity, paymentId);
		}
	}
}
