/*
 * Builds a signed, form-style payment request from a positional string array, posts it to a
 * payment page on a worker thread, and either opens the returned address in a viewer or reports
 * failure. The constructor only stores the array, an order id and the host activity, and h5wx_Pay
 * does all the work afterwards. Failure goes to two places: CommHelper.backout and the shared
 * PayHome.backcode field, which is set to "fail".
 */
package com.example.tianhongpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tianhong.common.CommHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class H5WxPayActivity
{
	String[] arryinfo ;
	private String orderid;
	Activity mActivity;

	public H5WxPayActivity(String[] arryinfo,String orderid,Activity mActivity)
	{
		this.arryinfo = arryinfo;
		this.orderid = orderid;
		this.mActivity  = mActivity;
	}
		
	public void h5wx_Pay()
	{
		// The array is read by position, so it needs at least 15 entries (indices 0 to 14). Index
		// 2 is never read, and the order id sent comes from index 7, not from the orderid field.
		final String corpId = arryinfo[0] ;//商户号
		final String corpName = arryinfo[1];
		final String userName = arryinfo[5];
		final String userFlag = arryinfo[4];
		final String md5key = arryinfo[6];
		final String orderId = arryinfo[7];
		final String BankCode = arryinfo[14];
		final String notifyURL = arryinfo[3]; 
		// The IP is read once because the same value must go into both the signature and the
		// userIP parameter.
		final String userIp = CommHelper.getLocalIpAddress();
		final String price	= arryinfo[8];
		
		final String userID	= arryinfo[9] ;
		final String gameID	= arryinfo[10] ;
		final String PayServer	= arryinfo[11] ;
		final String title	= arryinfo[13] ;
		final String roleid	= arryinfo[12] ;


		// The signature input joins corpId, orderId, userFlag, userName, userIp and md5key in that
		// order with no separators. Changing the order or any of these values changes the digest.
		final String camePay =  new StringBuilder(String.valueOf(corpId)).append( orderId ).append( userFlag ).append( userName ).append( userIp ).append( md5key).toString();
		final String signMD5 = CommHelper.encodeByMD5(camePay).toLowerCase();

		final List<NameValuePair> payParams = new ArrayList<NameValuePair>();
		payParams.add(new BasicNameValuePair("corpID",corpId));
		payParams.add(new BasicNameValuePair("corpName",corpName));
		payParams.add(new BasicNameValuePair("orderID",orderId));
		payParams.add(new BasicNameValuePair("title",title));
		payParams.add(new BasicNameValuePair("note",title));
		payParams.add(new BasicNameValuePair("money",price));
		// bankCode is fixed at "01", while the caller's value from index 14 goes out as typeID
		// instead.
		payParams.add(new BasicNameValuePair("bankCode","01"));
		payParams.add(new BasicNameValuePair("payType","1"));
		payParams.add(new BasicNameValuePair("returnUrl",""));
		payParams.add(new BasicNameValuePair("userFlag",userFlag));
		payParams.add(new BasicNameValuePair("userName",userName));
		payParams.add(new BasicNameValuePair("userIP",userIp));
		payParams.add(new BasicNameValuePair("signMD5",signMD5));
		payParams.add(new BasicNameValuePair("remark",""));
		payParams.add(new BasicNameValuePair("userId",userID));
		payParams.add(new BasicNameValuePair("gameId",gameID));
		payParams.add(new BasicNameValuePair("serverId",PayServer));
		payParams.add(new BasicNameValuePair("PayServer",""));
		payParams.add(new BasicNameValuePair("roleId",roleid));
		payParams.add(new BasicNameValuePair("typeID",BankCode));
		payParams.add(new BasicNameValuePair("notifyURL",notifyURL));
		payParams.add(new BasicNameValuePair("h5","1"));


		Log.e("H5WxPayActivity","Keys.WXurl===http://pay.example/DoSubmit/Pay_WX_WTB.aspx");
		// The post runs off the main thread, since Android rejects blocking network calls on the
		// UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String returnUrl = "";
				// The path is appended directly to the host, so an overriding tianhong.pay.host
				// property must end with a slash.
				returnUrl = CommHelper.doPost(System.getProperty("tianhong.pay.host", "http://pay.example/") + "DoSubmit/Pay_WX_WTB.aspx" , payParams);
			
				Log.e("H5WxPayActivity","returnUrl==="+returnUrl);
				// A purely numeric reply is treated as an error code rather than an address.
				if(CommHelper.isNumeric(returnUrl)){
					CommHelper.backout( mActivity, "fail","wxpay", "#提交参数异常，请重新提交", price,orderId);
					PayHome.backcode ="fail";
				} else if (returnUrl.length() != 0) {
					Uri uri = Uri.parse(returnUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(it);
					
				} else {
					CommHelper.backout( mActivity, "fail","wxpay", "#未知异常", price,orderId);
					PayHome.backcode ="fail";
				}

			}
		}).start();
	}
}
