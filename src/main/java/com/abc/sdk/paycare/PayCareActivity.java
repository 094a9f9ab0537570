/*
 * A small screen that shows the paying player's role, server, vip level and product id. The static
 * start method packs these values into the intent. onCreate formats them into one text view, and
 * the close button finishes the Activity.
 */
package com.abc.sdk.paycare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.abc.sdk.utils.ResUtil;

/**
 * 付费关怀: a local screen that shows the paying player's role, server, vip value and product id,
 * closed with its close button.
 */
public class PayCareActivity extends Activity implements View.OnClickListener {
	/**
	 * Extra keys shared by start, which writes them, and onCreate, which reads them back.
	 */
	private static final String EXTRA_RID = "rid";
	private static final String EXTRA_ROLENAME = "rolename";
	private static final String EXTRA_SID = "sid";
	private static final String EXTRA_SERVERNAME = "servername";
	private static final String EXTRA_VIP = "vip";
	private static final String EXTRA_PID = "pid";

	/**
	 * vip travels as an int extra, and the other values travel as strings.
	 */
	public static void start(Activity activity, String rid, String rolename, String sid, String servername, int vip, String pid) {
		Intent intent = new Intent(activity, PayCareActivity.class);
		intent.putExtra(EXTRA_RID, rid);
		intent.putExtra(EXTRA_ROLENAME, rolename);
		intent.putExtra(EXTRA_SID, sid);
		intent.putExtra(EXTRA_SERVERNAME, servername);
		intent.putExtra(EXTRA_VIP, vip);
		intent.putExtra(EXTRA_PID, pid);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, because the framework
		// rejects window features once the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "abc_paycare_activity"));
		Intent intent = getIntent();
		// The format arguments below are passed in the order the abc_paycare_info string expects
		// them. A missing vip extra shows as 0, and a missing string extra is passed as null.
		TextView infoView = (TextView) findViewById(ResUtil.getId(this, "abc_paycare_info"));
		// role name, role id, server name, server id, vip, product id
		infoView.setText(getResources().getString(ResUtil.getStringId(this, "abc_paycare_info"),
				intent.getStringExtra(EXTRA_ROLENAME), intent.getStringExtra(EXTRA_RID),
				intent.getStringExtra(EXTRA_SERVERNAME), intent.getStringExtra(EXTRA_SID),
				intent.getIntExtra(EXTRA_VIP, 0), intent.getStringExtra(EXTRA_PID)));
		findViewById(ResUtil.getId(this, "abc_paycare_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The close button's id is resolved by name at run time, the same way onCreate resolved
		// it, so it can't be compared with a constant.
		if (v.getId() == ResUtil.getId(this, "abc_paycare_close")) {
			finish();
		}
	}
}
