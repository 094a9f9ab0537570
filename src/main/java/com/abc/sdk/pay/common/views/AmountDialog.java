/*
 * Shows a title-less dialog with a transparent background whose grid lists amount strings, each
 * cell followed by "元". The dialog closes on a touch outside. Tapping a cell records its position,
 * dismisses the dialog and writes the raw item string, without the suffix, into the anchor view,
 * which must be a TextView.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.sdk.utils.ResUtil;

import java.util.List;

public class AmountDialog extends Dialog {
	private Context context;
	/**
	 * Position of the last tapped cell; it stays 0 until a tap.
	 */
	private int selectedIndex;
	
	/**
	 * Sets no content view, so this form shows an empty dialog unless a caller adds one.
	 */
	public AmountDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public AmountDialog(Context context, final List<String> items, final View anchor){
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(ResUtil.getLayoutId(context, "abc_pay_amount_dialog"));
		setCanceledOnTouchOutside(true);
		
		GridView gridView = (GridView)findViewById(ResUtil.getId(context, "abc_pay_amount_select"));
		// Columns are capped at three: 2 items give 2 columns, and 5 items give 3 columns over two
		// rows.
		int numColumns = items.size();
		if(numColumns < 3){
			gridView.setNumColumns(numColumns);
		}else{
			gridView.setNumColumns(3);
		}
		gridView.setAdapter(new AmountAdapter(items));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedIndex = position;
				AmountDialog.this.dismiss();
				((TextView)anchor).setText(parent.getAdapter().getItem(position).toString());
			}
		});
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	class AmountAdapter extends BaseAdapter{
		private List<String> items;
		
		public AmountAdapter(List<String> items){
			this.items = items;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one and inflates a new one only
			// otherwise.
			LinearLayout layout = (LinearLayout)convertView;
			if(layout == null){
				layout = (LinearLayout) LayoutInflater.from(AmountDialog.this.context).inflate(
						ResUtil.getLayoutId(AmountDialog.this.context, "abc_pay_amount_adaper"), null);
			}
			TextView amtTv = (TextView)layout.findViewById(ResUtil.getId(AmountDialog.this.context, "abc_pay_amount_tv"));
			amtTv.setText(items.get(position) + "元");
			return layout;
		}
	}
    
}
