/*
 * Demo screen with a single button that starts PayHome with a sample "cardinfo" array and an order
 * id generated for each click. The result code PayHome returns is then shown in a dialog.
 */
package com.example.tianhongpaysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MainTestActivity extends Activity
{

	Button pay_but_0001;

	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View mView)
		{
			switch (mView.getId())
			{
				// Matches the id given to the button by setId(1) in onCreate.
				case 1 ://paycode=0001
					Intent intent = new Intent(MainTestActivity.this, PayHome.class);
					//带入必需参数
					//corpId 商户号
					//corpName 商户名称
					//notifyURL 通知地址
					//userFlag 用户标志
					//userName 用户在商户网站中的名称
					//md5key 签名密钥
					//orderId 订单号
					//price 支付金额
					//PayServer 玩家区服号
					//userID 用户在商户网站中ID
					//gameID 游戏ID
					//title 支付描述
					//BankCode 支付类型

					String	orderId =get_order_id();


					// The positions line up with what H5WxPayActivity reads: 0 merchant number, 1
					// name, 3 notify URL, 4 and 5 user flag and name, 6 key, 7 order id, 8 price,
					// 13 title, 14 type. Indices 9 to 12 are left empty.
					intent.putExtra("cardinfo", new String[]{"202", "演示商户", "<CORP_KEY>","http://192.168.39.34:8023/PayCharge/SDK_NotifyUrl.aspx",
							"demouser","demouser","<MD5_KEY>",orderId,String.valueOf(0.01),"","","","","捕鱼游戏","0"});
					// The request code 1 is not checked on return; onActivityResult switches only
					// on resultCode.
					startActivityForResult(intent, 1);
					break;
				default:
					break;
			}
		}
	};

	//随机订单号的生成
	public String get_order_id()
	{
		// For example, r1=2345 and r2=8765 give "2345", then the 13-digit millisecond clock, then
		// "8765". The result is unlikely to repeat but is not guaranteed unique.
		long r1 = get_round(1111,9999);
		long r2 = get_round(1111,9999);
		return r1+""+System.currentTimeMillis()+""+r2;
	};

	public long get_round(int min,int max)//min~max随机数
	{
		// Math.random() is in [0,1), so with 1111 and 9999 the value spans 1111 to 9999 after
		// rounding. Each end value gets only half the weight of the inner values.
		return Math.round(Math.random()*(max-min)+min);
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		switch (resultCode)
		{
			case 1010:
				new AlertDialog.Builder(MainTestActivity.this)
						.setTitle("充值提示").setMessage(Html.fromHtml("网络有误，请检查网络"))
						.setPositiveButton("确定", null).show();
				break;

			// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED; both are shown here as the user
			// giving up.
			case -1://放弃　
				new AlertDialog.Builder(MainTestActivity.this)
						.setTitle("充值提示").setMessage(Html.fromHtml("您放弃此次操作"))
						.setPositiveButton("确定", null).show();

				break;

			case 0:
				new AlertDialog.Builder(MainTestActivity.this)
						.setTitle("充值提示").setMessage(Html.fromHtml("您放弃此次操作"))
						.setPositiveButton("确定", null).show();

				break;

			case 1510://支付结果
				// Each missing extra becomes "" so that the dialog text never shows "null".
				String result=(data.getExtras().getString("result")==null?"":data.getExtras().getString("result"));//返回码
				String payType=(data.getExtras().getString("payType")==null?"":data.getExtras().getString("payType"));//支付方式　
				String price=(data.getExtras().getString("price")==null?"":data.getExtras().getString("price"));//价格
				String logCode=(data.getExtras().getString("logCode")==null?"":data.getExtras().getString("logCode"));//订单号
				String showMsg=(data.getExtras().getString("showMsg")==null?"":data.getExtras().getString("showMsg"));//提示

				new AlertDialog.Builder(MainTestActivity.this)
						.setTitle("充值提示")
						.setMessage(
								Html.fromHtml("支付结果:"+result+"<br>支付方式:"+payType+"<br>金额:"+price+
										"<br>订单编号:"+logCode+"<br>结果描述:"+showMsg+"<br>")
						).setPositiveButton("确定", null)
						.show();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout mLinearLayout = new LinearLayout(MainTestActivity.this);
		mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);

		pay_but_0001 = new Button(this);
		pay_but_0001.setText("paycode=0001");

		pay_but_0001.setId(1);
		pay_but_0001.setOnClickListener(clickListener);

		mLinearLayout.addView(pay_but_0001);

		setContentView(mLinearLayout);


	}
}
