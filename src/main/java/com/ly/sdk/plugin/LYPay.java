/*
 * Routes payment requests to a plugin obtained from PluginFactory, and falls back to
 * SimpleDefaultPay when no plugin is returned. init must run before pay, or every call does
 * nothing. For a real plugin, pay fills PayParams with order extras, the device id and the package
 * name, logs them, and then starts GetOrderTask. That task fetches an order from LYProxy off the
 * main thread and, back on the UI thread, hands the completed params to the same plugin.
 */
package com.ly.sdk.plugin;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.ly.sdk.IOrder;
import com.ly.sdk.IPay;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKTools;
import com.ly.sdk.base.PluginFactory;
import com.ly.sdk.impl.SimpleDefaultPay;
import com.ly.sdk.log.Log;
import com.ly.sdk.utils.GUtils;
import com.ly.sdk.verify.LYProxy;
import com.ly.sdk.verify.UOrder;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LYPay {

	private final static String TAG="LYSDK";
	/**
	 * Created lazily on the first getInstance call and shared by every caller after that.
	 */
	private static LYPay instance;
	private IPay payPlugin;
	/**
	 * Kept as a raw Object so pay can also check whether the plugin implements IOrder, apart from
	 * its IPay role.
	 */
	private Object pluginInstacne;
	
	private LYPay(){
		
		
	}
	
	public static LYPay getInstance(){
		
		if(instance==null){
			
			instance = new LYPay();
		}
		return instance;
	}
	
	public void init(){
		pluginInstacne = PluginFactory.getInstance().initPlugin(2);
		payPlugin = (IPay)pluginInstacne;
		if (null == payPlugin) {
			payPlugin = new SimpleDefaultPay();
		}
		
	}
	
	/**
	 * Returns false before init, because payPlugin is still null then.
	 */
	public boolean isSupport(String method){
		
		return payPlugin==null?false:payPlugin.isSupportMethod(method);
	}
	
	public void pay(PayParams data){
		
		if(payPlugin!=null&&data!=null){
			// The fallback pays directly, with no server order and none of the enrichment below.
			if (payPlugin instanceof SimpleDefaultPay) {
				payPlugin.pay(data);
			} else {
				try {
					if (pluginInstacne instanceof IOrder) {
						IOrder iorder = (IOrder) pluginInstacne;
						// Each entry of the plugin's extra map becomes a JSON field; for example
						// {"a":1} is stored as the string {"a":1}. If the map is null, sdkExInfo
						// is left as it was.
						Map<String, Object> params = iorder.orderExInfo();
						if (params != null) {
							JSONObject sdkExtension = new JSONObject();
							Set<String> keys = params.keySet();
							for (String key : keys) {
								sdkExtension.put(key, params.get(key));
							}
							data.setSdkExInfo(sdkExtension.toString());
						}
					}

				} catch (JSONException jsone) {
					jsone.printStackTrace();
				}

				data.setDeviceId(GUtils.getDeviceID(LYSDK.getInstance().getContext()));

				Context context = LYSDK.getInstance().getContext();
				String pn = context.getPackageName();
				data.setPackageName(pn);
				/********************显示payparams传过来的所有参数**********************/
				Log.d(TAG, "****PayParams Print Begin****");
				String tmp = null;
				tmp = data.getDeviceId();
				Log.d(TAG, "deviceId=" + tmp);
				tmp = data.getProductId();
				Log.d(TAG, "productId=" + tmp);
				tmp = data.getProductName();
				Log.d(TAG, "productName=" + tmp);
				tmp = data.getProductDesc();
				Log.d(TAG, "productDesc=" + tmp);
				tmp = String.valueOf(data.getPrice());
				Log.d(TAG, "price=" + tmp);
				tmp = data.getCoinNum();
				Log.d(TAG, "coinNum=" + tmp);
				tmp = data.getServerId();
				Log.d(TAG, "serverId=" + tmp);
				tmp = data.getServerName();
				Log.d(TAG, "serverName=" + tmp);
				tmp = data.getRoleId();
				Log.d(TAG, "roleId=" + tmp);
				tmp = data.getRoleName();
				Log.d(TAG, "roleName=" + tmp);
				tmp = data.getRoleLevel();
				Log.d(TAG, "roleLevel=" + tmp);
				tmp = data.getVip();
				Log.d(TAG, "vip=" + tmp);
				tmp = data.getOrderID();
				Log.d(TAG, "orderID=" + tmp);
				tmp = data.getExtension();
				Log.d(TAG, "extension=" + tmp);
				Log.d(TAG, "****PayParams Print End****");
				
				// The plugin is not called here; it is called only from onPostExecute, once an
				// order id exists.
				startOrderTask(data);
			}
		}
		
	}
	
	public void pay(){
		
		if(payPlugin==null){
			
		
		}
	}
	
	private void startOrderTask(PayParams data){
		GetOrderTask authTask = new GetOrderTask(data);
		// On these versions the task runs on the thread pool, so it does not queue behind other
		// AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			authTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
        	authTask.execute();
        }
		
	}
	
	/**
	 * Shows a progress dialog, requests the order in the background, and then either reports
	 * failure or completes data and passes it to payPlugin.
	 */
	class GetOrderTask extends AsyncTask<Void, Void, UOrder> {
		private PayParams data;
		private Dialog processTip;

		public GetOrderTask(PayParams data) {
			this.data = data;
		}

		@Override
		protected void onPreExecute() {
			processTip = SDKTools.showProgressTip(LYSDK.getInstance().getContext(), "正在启动支付，请稍后...", SDKTools.WattingDailogType.PAY);
		}

		@Override
		protected UOrder doInBackground(Void... params) {
			Log.d(TAG, "begin to get order id from lyserver...");
			UOrder result = LYProxy.getOrder(data);
			return result;
		}

		@Override
		protected void onPostExecute(UOrder uOrder) {
			// If the progress tip was closed before the result arrived, the result is dropped and
			// neither the plugin nor onResult is called.
			if (processTip.isShowing()) {
				SDKTools.hideProgressTip(processTip);
				// A null order, or an order with an empty id, counts as failure.
				if (uOrder == null || uOrder.getOrder() == null || uOrder.getOrder().length() == 0) {
					Log.e(TAG, "get order from lyserver failed.");
					LYSDK.getInstance().onResult(11, "sdk pay failed.");
				} else {
					data.setOrderID(uOrder.getOrder());
					data.setExtAppData(uOrder.getExtension());
					
					String tmp = data.getExtAppData();
			        // For example, extension {"payCallbackUrl":"u"} gives payCallUrl "u", and a
			        // missing key gives "". Blank or unparseable text leaves payCallUrl as it was.
			        if (tmp != null && !"".equals(tmp.trim())) {
			        	try {
			        		JSONObject orderinfo = new JSONObject(tmp);
				        	String paycallurl = orderinfo.optString("payCallbackUrl", "");
				        	data.setPayCallUrl(paycallurl);
			        	} catch (Exception e) {
			        		//do nothing
			        	}
			        }
					
					
					payPlugin.pay(data);
				}
			}
		}
	}
}
