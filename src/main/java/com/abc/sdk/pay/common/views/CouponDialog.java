/*
 * Shows a title-less, transparent dialog listing coupons in a grid, one cell per coupon. Each cell
 * shows the coupon's type value plus "元", its payment name and a validity range. A tap records the
 * position, dismisses the dialog and passes the tapped PayDetail to the listener given at
 * construction. The dialog also closes on a touch outside.
 */
package com.abc.sdk.pay.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.common.util.DisplayUtil;
import com.abc.sdk.pay.common.entity.PayDetail;
import com.abc.sdk.utils.ResUtil;

import java.util.List;

public class CouponDialog extends Dialog {
	private Context context;
	/**
	 * Position of the last tapped cell, read through getSelectedIndex; it stays 0 until a tap.
	 */
	private int selectedIndex;
	public interface OnCouponSelectedListener{
		void onCouponSelected(PayDetail payDetail);
	}
	
	/**
	 * Sets no content view or listener, so this form has no grid.
	 */
	public CouponDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public CouponDialog(Context context, final List<PayDetail> coupons, final OnCouponSelectedListener listener){
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(ResUtil.getLayoutId(context, "abc_pay_coupon_dialog"));
		setCanceledOnTouchOutside(true);
		
		// Looks up the same grid id the amount dialog uses, here inside the coupon layout.
		GridView gridView = (GridView)findViewById(ResUtil.getId(context, "abc_pay_amount_select"));
		
		gridView.setAdapter(new CouponAdapter(coupons));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				CouponDialog.this.dismiss();
				// Fetches the coupon through the adapter, so the listener gets the same object the
				// cell displays.
				listener.onCouponSelected((PayDetail)parent.getAdapter().getItem(position));
			}
		});
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	@Override
	public void onAttachedToWindow() {
		// Pads the window's decor view by 40dp at top and bottom before the default attach runs,
		// insetting the dialog content within its window.
		getWindow().getDecorView().setPadding(0, DisplayUtil.dpToPx(context, 40), 0, DisplayUtil.dpToPx(context, 40));
		super.onAttachedToWindow();
	}
	
	class CouponAdapter extends BaseAdapter{
		private List<PayDetail> coupons;
		
		public CouponAdapter(List<PayDetail> coupons){
			this.coupons = coupons;
		}
		
		@Override
		public int getCount() {
			return coupons.size();
		}
		
		@Override
		public Object getItem(int position) {
			return coupons.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout layout = (LinearLayout)convertView;
			if(layout == null){
				layout = (LinearLayout) LayoutInflater.from(context).inflate(
						ResUtil.getLayoutId(context, "abc_pay_coupon_adaper"), null);
			}
			TextView amtTv = (TextView)layout.findViewById(ResUtil.getId(context, "abc_coupon_amount_tv"));
			amtTv.setText(coupons.get(position).getType() + "元");
			TextView nameTv = (TextView)layout.findViewById(ResUtil.getId(context, "abc_couponname_tv"));
			nameTv.setText(coupons.get(position).getPaymentName());
			TextView validTv = (TextView)layout.findViewById(ResUtil.getId(context, "abc_coupontime_tv"));
			// The validity line joins the localized prefix string with extraOne and extraTwo,
			// separated by "-".
			validTv.setText(context.getResources().getString(ResUtil.getStringId(context, "abc_coupon_indate"))+coupons.get(position).getExtraOne() +"-"+coupons.get(position).getExtraTwo());
			// Every cell is forced to full width and 55dp height, replacing any params the
			// inflated layout had.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 55));
			layout.setLayoutParams(params);
			return layout;
		}
	}
}
