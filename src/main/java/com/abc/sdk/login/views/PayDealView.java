/*
 * Shows a paged list of charge records for the current month when queryMode is 0, otherwise for
 * the previous month. Scrolling to the bottom of the ListView makes onScroll start a PayDealTask
 * for the next page, guarded by the loading flag; the task turns the page and month into a
 * getPayDeal request, parses the JSON reply and appends the rows to PayDealAdapter. A footer with
 * a spinner marks a load in progress and is removed when rows arrive, and replies that come after
 * the view is detached are ignored.
 */
package com.abc.sdk.login.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.abc.sdk.common.entity.BaseActivity;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.util.BackgroundTask;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.views.BaseView;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.model.ChargeDetailResp;
import com.abc.sdk.login.model.ChargeInfo;
import com.abc.sdk.login.entity.ChargeDetail;
import com.abc.sdk.utils.ResUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PayDealView extends BaseView implements OnScrollListener {

	BaseActivity activity = null;
	LinearLayout headerLayout = null;
	LinearLayout loadingFooter;
	ListView listView = null;
	PayDealAdapter adapter;
	/**
	 * Set on detach; PayDealTask then drops its reply instead of touching the list.
	 */
	boolean detached = false;
	/**
	 * True while a page request runs, so onScroll starts only one at a time.
	 */
	boolean loading = false;

	/**
	 * Last page requested, 0 before any; totalPages starts at 1 so page 1 can load, then takes the
	 * reply's status field.
	 */
	int currentPage = 0;
	int totalPages = 1;
	int queryMode;

	public PayDealView(BaseActivity activity, int queryMode) {
		super(activity, ResUtil.getLayoutId(activity, "abc_pay_deal_view"));
		this.activity = activity;
		this.queryMode = queryMode;
		initViews();
	}

	private void initViews() {
		headerLayout = (LinearLayout) this.findViewById(ResUtil.getId(activity, "abc_paydeal_head"));
		headerLayout.setBackgroundColor(Color.parseColor("#313133"));
		listView = (ListView) this.findViewById(ResUtil.getId(activity, "abc_paydeal"));
		addLoadingFooter(listView);

		listView.setOnScrollListener(this);

	}

	public void addLoadingFooter(ListView listView) {

		loadingFooter = new LinearLayout(activity);
		loadingFooter.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar progressBar = new ProgressBar(activity);
		progressBar.setPadding(0, 0, 15, 0);
		loadingFooter.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView loadingText = new TextView(activity);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		loadingFooter.addView(loadingText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		loadingFooter.setGravity(Gravity.CENTER);

		// The footer is added before any adapter is set; with the null adapter the list holds only
		// the footer, so the first onScroll sees 0 + 1 == 1 items and loads page 1.
		listView.addFooterView(loadingFooter, null, false);
		listView.setAdapter(null);
	}

	@Override
	protected void onAttachedToWindow() {

		activity.showTitleBar(true);
		// Mode 0 passes 1 to showMenuDeal and any other mode passes 2.
		if (queryMode == 0) {
			activity.showMenuDeal(View.VISIBLE, 1);
		} else {
			activity.showMenuDeal(View.VISIBLE, 2);
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		activity.showTitleBar(false);
		activity.showMenuDeal(View.GONE, 0);
		detached = true;
		super.onDetachedFromWindow();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		// Loads when the last visible row is the last row. With totalPages 3, pages 1, 2 and 3 are
		// requested in turn, and once currentPage reaches 3 no request starts. currentPage
		// advances before the request, so a failed page is not asked for again.
		if (!loading && firstVisibleItem + visibleItemCount == totalItemCount) {
			if (currentPage < totalPages) {
				loading = true;
				currentPage++;
				// Page 1 reuses the footer added in addLoadingFooter; later pages add it back
				// because a successful reply removed it.
				if (currentPage != 1) {
					listView.addFooterView(loadingFooter);
				}
				new PayDealTask().execute();
			}
		}
	}

	class PayDealTask extends BackgroundTask {
		@Override
		protected Object doInBackground() {
			return requestPage();
		}

		@Override
		protected void onPostExecute(Object result) {
			applyResult((String) result);
		}

		protected String requestPage() {

			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM");

			// The month is sent as a yyyyMM integer; Calendar.add rolls the year, so the first
			// month minus one gives the previous year's twelfth month.
			int postTime = 0;
			if (queryMode == 0) {
				Date date = new Date();
				postTime = Integer.parseInt(sdf1.format(date));
			} else {
				// 查询上个月
				Date date = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.MONTH, -1);
				Date date_his = calendar.getTime();
				postTime = Integer.parseInt(sdf1.format(date_his));
			}

			ChargeDetail chargeDetail = new ChargeDetail(currentPage, postTime);

			return ApiClient.getInstance(activity).getPayDeal(chargeDetail);

		}

		protected void applyResult(String result) {
			
			// Cleared before the detached check so the flag never stays set, even when the reply
			// is dropped.
			loading = false;
			if (detached) {
				return;
			}

			BaseResult baseResult = (BaseResult) JsonParser.parseObject(BaseResult.class, result);
			if (baseResult != null) {
				if (baseResult.code == 0) {
					ChargeDetailResp chargeDetailResp = (ChargeDetailResp) JsonParser.parseNamedObject(ChargeDetailResp.class, result);
					if (chargeDetailResp != null && chargeDetailResp.chargeInfos != null && chargeDetailResp.chargeInfos.length > 0) {
						totalPages = chargeDetailResp.status;
						List<ChargeInfo> itemList = new ArrayList<ChargeInfo>();
						for (ChargeInfo item : chargeDetailResp.chargeInfos) {
							itemList.add(item);
						}

						// The first page with rows creates the adapter and sets it on the list;
						// later pages append through addItems, which calls notifyDataSetChanged.
						if (adapter != null) {
							adapter.addItems(itemList);
						} else {
							adapter = new PayDealAdapter(itemList);
							listView.setAdapter(adapter);
						}
						// The footer goes away whether or not rows came back; on a null parse or
						// non-zero code it stays.
						listView.removeFooterView(loadingFooter);
					} else {
						listView.removeFooterView(loadingFooter);
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			loading = false;
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}
	}

	class PayDealAdapter extends BaseAdapter {
		private List<ChargeInfo> items;

		public PayDealAdapter(List<ChargeInfo> items) {
			this.items = items;
		}

		public void addItems(List<ChargeInfo> itemsArray) {
			for (int i = 0; i < itemsArray.size(); i++) {
				items.add(itemsArray.get(i));
			}
			notifyDataSetChanged();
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
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row view is reused; otherwise the row layout is inflated, and the three
			// text views are looked up on every call.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(activity);
				view = inflater.inflate(ResUtil.getLayoutId(activity, "abc_pay_deal_item"), null);
			}

			TextView timeItem = (TextView) view.findViewById(ResUtil.getId(activity, "abc_paydeal_textView1"));
			if (items.get(position).orderId != null && items.get(position).orderId.length() != 0) {
				// Shows characters 5 through 15 of the trimmed order id, which needs at least 16
				// characters there or substring throws.
				String time = items.get(position).orderId.trim().substring(5, 16);
				timeItem.setText(time);
			} else {
				timeItem.setText("");
			}

			TextView itemCount = (TextView) view.findViewById(ResUtil.getId(activity, "abc_paydeal_textView2"));
			if (items.get(position).price != null && items.get(position).price.length() != 0) {
				itemCount.setText(items.get(position).price);
			} else {
				itemCount.setText("");
			}

			TextView itemShop = (TextView) view.findViewById(ResUtil.getId(activity, "abc_paydeal_textView3"));
			itemShop.setText(items.get(position).productName);

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		
		
	}

}
