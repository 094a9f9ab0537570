/*
 * Bridges the LYSDK framework to the ABC channel SDK. A lazily created singleton forwards login,
 * account switching, payment, role reporting, logout and real-name queries, and reports each
 * outcome back through LYSDK callbacks. initSDK must run first, because it stores the application
 * context and reads the SingleGameCheck and floating-window settings that later calls use. Payment
 * saves the order id in shared preferences before paying and clears it once the result is settled.
 * When SingleGameCheck is on, a failed payment or a later role report asks the server through
 * checkOrder, on a background thread, whether the order was charged. Login results set
 * preventAddiction and realNameInfo, which the real-name methods read.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.abc.sdk.ABCSdkManager;
import com.abc.sdk.ILoginCallback;
import com.abc.sdk.LoginResult;
import com.abc.sdk.RealNameInfo;
import com.abc.sdk.pay.ABCPayListener;
import com.abc.sdk.pay.common.entity.PayCallbackInfo;
import com.ly.sdk.ActivityCallbackAdapter;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.utils.EncryptUtils;
import com.ly.sdk.verify.LRealNameInfo;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 接入SDK 接口
 *
 */
public class CSSuperSDKSDK {

	/**
	 * Result codes that checkOrder passes to GetOrderHandler.onResult. UNKNOW means the server
	 * outcome could not be established, and in pay it leaves the saved order id in place for a
	 * later check.
	 */
	private static final int FAILED = 0;
	private static final int SUCESS = 1;
	private static final int UNKNOW = 2;
	
	/**
	 * Floating-window modes, compared against floatDialogSetting by their int values 0, 1 and 2.
	 * CLOSE_FLOATDIALOG matches neither branch in onResume, so nothing is shown for it.
	 */
	enum FloatStting
	{
		OPEN_FLOATDIALOG(0),//开启 
		CLOSE_FLOATDIALOG(1),//关闭
		VIBRATE_FLOATDIALOG(2);
		
		FloatStting(int type)
		{
			this.type = type;
		}
		int type;
		int getValue()
		{
			return type;
		}
	}
	
	/**
	 * Application context captured in initSDK. login and switchLogin pass it to
	 * showDragonController, so it stays null until initSDK has run.
	 */
	private Context context = null;
	private static CSSuperSDKSDK instance = null;
	private static final String tag = "__MY_LOG__";
	/**
	 * Refreshed by praseParms. When true, failed payments and pending saved orders are checked
	 * with the server through checkOrder.
	 */
	private boolean singleGameCheck = false;
	/**
	 * Holds one of the FloatStting values read from the SDK params, and falls back to
	 * OPEN_FLOATDIALOG (0) when reading fails.
	 */
	private int floatDialogSetting;
	
	//是否开启防沉迷
	private boolean preventAddiction = false;
	
	//实名信息
	private RealNameInfo realNameInfo;


	/**
	 * Callback for checkOrder: rst is FAILED, SUCESS or UNKNOW and result is a short text label.
	 * It is invoked on checkOrder's worker thread, not on the caller's thread.
	 */
	interface GetOrderHandler {
		void onResult(int rst,String result);
	}

	/**
	 * Reloads both settings from LYSDK's SDK params. A missing SingleGameCheck (a null Boolean)
	 * becomes false instead of failing on unboxing, and any exception from getInt falls back to
	 * OPEN_FLOATDIALOG.
	 */
	private void praseParms()
	{
		
		Boolean tmp = LYSDK.getInstance().getSDKParams().getBoolean("SingleGameCheck");		
		if (tmp == null) {
			this.singleGameCheck = false;
		} else {
			this.singleGameCheck = tmp;
		}
		
		try
		{
			floatDialogSetting = LYSDK.getInstance().getSDKParams().getInt("CHANNLE_FLOATDIALOG_SETTING");
		}
		catch(Exception e)
		{
			floatDialogSetting = FloatStting.OPEN_FLOATDIALOG.getValue();
		}
	}
	/**
	 * Lazily creates the single shared instance. It is synchronized so that concurrent first calls
	 * cannot create two instances with separate state.
	 */
	public static synchronized CSSuperSDKSDK getInstance() {
		if (instance == null) {
			instance = new CSSuperSDKSDK();
		}
		return instance;
	}

	/**
	 * 初始化方法
	 */
	public void initSDK(final Activity paramActivity, SDKParams paramSDKParams) {
		// Keeps the application context rather than the activity, so the stored reference is not
		// tied to the lifetime of the activity passed in.
		Context context = paramActivity.getApplicationContext();
		this.context = context;
		praseParms();
		// 前后台切换时显示或隐藏悬浮窗
		LYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onResume() {
				// On resume, mode 0 shows the floating controller with arguments 0 and 300, mode 2
				// adds the true flag, and mode 1 shows nothing.
				if(FloatStting.OPEN_FLOATDIALOG.getValue() == floatDialogSetting)
				{
					ABCSdkManager.getInstance().showDragonController(context, 0, 300);
				}
				else if(FloatStting.VIBRATE_FLOATDIALOG.getValue() == floatDialogSetting)
				{
					ABCSdkManager.getInstance().showDragonController(context, 0, 300,true);
				}
			}
			@Override
			public void onPause() {
				// Hides the controller on every pause, whatever the mode.
				ABCSdkManager.getInstance().hideDragonController(context);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data)
			{
				
			}
		});


		// Reports init success (code 1) straight away; nothing here waits on the ABC SDK.
		LYSDK.getInstance().onResult(1, "init success");
		Log.d("LYSDK", "init success===========");
	}

	
	/**
	 * 登陆方法
	 * 
	 */
	public void login(Activity activity) {
		
		// Opens the ABC login screen. The callback treats resultCode 0 as success, and any other
		// code as a failure reported with code 5.
		ABCSdkManager.getInstance().launchLoginActivity(activity, new ILoginCallback(){

			@Override
			public void callback(int resultCode,String resultDescription,LoginResult loginResult)
			{
				if (resultCode == 0) {
					LOGERR("abc_sdk_login_succeeded", resultDescription);
										
					// An antiAddiction value of 1 turns preventAddiction on, and realNameRegister
					// later reports that as 1; any other value turns it off.
					if(1==loginResult.antiAddiction){
						preventAddiction = true;
					}else{
						preventAddiction = false;
					}

					// Builds the JSON payload with keys userid, username, timestamp and sign taken
					// from the ABC result. HashMap gives no fixed key order in the output.
					Map<String, Object>  params = new HashMap<String, Object>();
					params.put("userid", loginResult.userId);
					params.put("username", loginResult.userName);
					params.put("timestamp", loginResult.timestamp);
					params.put("sign", loginResult.sign);
					
					JSONObject array = new JSONObject(params);

					ABCSdkManager.getInstance().showDragonController(context, 0, 300);
					
					// 返回登陆成功
					realNameInfo = loginResult.realNameInfo;
					// realNameInfo is set just before this call, so real-name queries triggered by
					// the login result already see the new account's data.
					LYSDK.getInstance().onLoginResult(array.toString());
					
					} else {
						LOGERR("abc_sdk_login_user_quit", resultDescription);
						LYSDK.getInstance().onResult(5, "sdk login fail");// 返回登陆失败
					}
		
			}
		}, false);

	}

	
	/**
	 * Persists the pending order id in the shared preferences file. An empty string serves as the
	 * cleared marker, matching the "" that getOrderIdInfo returns when nothing was saved.
	 */
	private void saveOrderIdInfo(Context context,String orderid)
	{
		SharedPreferencesUtil.saveValueToXML(context, SharedPreferencesUtil.FILE_NAME, SharedPreferencesUtil.ORDER_INFO_ORDERID, orderid);
	}
	
	private String  getOrderIdInfo(Context context)
	{
		return SharedPreferencesUtil.getStringValueFormXML(context, SharedPreferencesUtil.FILE_NAME, SharedPreferencesUtil.ORDER_INFO_ORDERID);
	}
	
	/**
	 * @param  paramPayParams 支付参数；
	 */
	public void pay(PayParams paramPayParams) {
		LOGERR("U8SDK", "进行支付");
		// Held as final so the anonymous pay listener can read the order id when it checks a
		// failed payment.
		final PayParams  data= paramPayParams;
		
		//将orderid 保存到本地 ，本地数据持久化
		saveOrderIdInfo(LYSDK.getInstance().getContext(),paramPayParams.getOrderID());
		
		// Starts the ABC payment. The order id was saved first, so if the app stops before this
		// callback arrives, submitExtraData can still check the order on the next role report.
		ABCSdkManager.getInstance().pay(LYSDK.getInstance().getContext(),
				paramPayParams.getServerId(),
				paramPayParams.getServerName(),
				paramPayParams.getRoleId(),
				paramPayParams.getRoleName(),
				paramPayParams.getProductId(),
				paramPayParams.getPrice()/100, 
				"游戏充值",
				paramPayParams.getOrderID(),
				1, 
				0,
				new ABCPayListener(){

					@Override
					public void onPayFinish(PayCallbackInfo callback,RealNameInfo payrealNameInfo) 
					{
						//支付回调
						int statuCode = callback.statusCode;
						// statusCode 0 means success: the saved order is cleared and code 10 is
						// reported. Any other status takes the failure branch.
						if(statuCode == 0){ //支付成功
							
							//清除本地保存的订单号
							saveOrderIdInfo(LYSDK.getInstance().getContext(),"");
							LYSDK.getInstance().onResult(10, "sdk pay success");// 返回支付成功信息
						}else{ //支付失败
							// Reloads the settings first, so singleGameCheck reflects the current
							// SDK params rather than those read at init.
							praseParms();
							if(singleGameCheck)
							{
								LOGERR(tag, "order is :" + data.getOrderID());
									// Asks the server whether the order was charged anyway. The
									// saved id is cleared on SUCESS or FAILED but kept on UNKNOW,
									// so submitExtraData can check it again. Only SUCESS reports
									// code 10; FAILED and UNKNOW both report 11.
									checkOrder(data.getOrderID(),new GetOrderHandler(){
										@Override
										public void onResult(int rst,String result)
										{
											LOGERR(tag, "order rst is :" + rst + "::"+result);	
											if(UNKNOW != rst)
												saveOrderIdInfo(LYSDK.getInstance().getContext(),"");
											
											if(SUCESS == rst)
												LYSDK.getInstance().onResult(10, "sdk pay success");// 返回支付成功信息
											else
												LYSDK.getInstance().onResult(11, "sdk pay failed.");
										}
									});
							}
							else
								LYSDK.getInstance().onResult(11, "sdk pay failed.");// 返回支付失败信息
						}
						
						// A real-name record delivered with the payment replaces the one from
						// login; a null record leaves the stored one unchanged.
						if(payrealNameInfo != null){
							realNameInfo = payrealNameInfo;
						}
					}
					
		});
	}

	/**
	 * 退出方法
	 * 
	 */
	public void exit(Activity activity) {
		// Runs ABC's quit handling before LYSDK is told of the exit with code 36.
		ABCSdkManager.getInstance().onGameQuit(activity);
		LYSDK.getInstance().onExit(36);
	}

	/**
	 * 上报角色信息方法
	 * 
	 */
	public void submitExtraData(UserExtraData paramUserExtraData) {

		// 判断本地保存的订单是否已完成计费
		String orderid  = getOrderIdInfo(LYSDK.getInstance().getContext());
		// Reloads the settings so the check below uses the current SingleGameCheck.
		praseParms();
		// Only a non-empty saved id triggers a check; getOrderIdInfo returns "" when nothing was
		// saved or after the id was cleared.
		if(singleGameCheck && (orderid != null) && !(orderid.equals("")))
		{
			LOGERR(tag, "orderid is :" + orderid);
			// Unlike the check in pay, this clears the saved id on every result, including UNKNOW.
			// Only SUCESS reports code 10; the other results report nothing.
			checkOrder(orderid,new GetOrderHandler(){
				@Override
				public void onResult(int rst,String result)
				{
					LOGERR(tag, "submitExtraData check order rst is :" + rst + "::"+result);	
					
					//无论查询结果如何，都清理掉
					 saveOrderIdInfo(LYSDK.getInstance().getContext(),"");
					 
					//进行提示
					if(SUCESS == rst)
					{
						LOGERR(tag, "计费成功");
						LYSDK.getInstance().onResult(10, "sdk pay success");// 返回支付成功信息
					}
					
					 
				}
			});
		}
		
		
		// Sends the role report right away on this thread, without waiting for the order check,
		// which finishes later on its own thread. Server id and level are turned into strings by
		// concatenation.
		ABCSdkManager.getInstance().recordUserRole(LYSDK.getInstance().getContext(),
				paramUserExtraData.getServerID() +"", 
				paramUserExtraData.getServerName(), 
				paramUserExtraData.getRoleID(), 
				paramUserExtraData.getRoleName(), 
				paramUserExtraData.getRoleLevel() +"");
	}

	/**
	 * 切换用户
	 */
	public void switchLogin() {
		// Uses LYSDK's current activity, not the one stored by CSSuperSDKUser.
		Activity activity = LYSDK.getInstance().getContext();
		
		// Handles the result the same way as login, except that success goes to onSwitchAccount
		// and the floating controller is shown after that callback instead of before.
		ABCSdkManager.getInstance().switchLoginAccount(activity, new ILoginCallback(){

			@Override
			public void callback(int code, String msg, LoginResult result) {
				
				if (code == 0) {
					LOGERR("abc_sdk_login_succeeded", msg);
					
					if(1==result.antiAddiction){
						preventAddiction = true;
					}else{
						preventAddiction = false;
					}
					
					Map<String, Object>  params = new HashMap<String, Object>();
					params.put("userid", result.userId);
					params.put("username", result.userName);
					params.put("timestamp", result.timestamp);
					params.put("sign", result.sign);
					JSONObject array = new JSONObject(params);

					// 返回登陆成功
					realNameInfo = result.realNameInfo;
					LYSDK.getInstance().onSwitchAccount(array.toString());
					ABCSdkManager.getInstance().showDragonController(context, 0, 300);
					
				} else {
					LOGERR("abc_sdk_login_user_quit", msg);
					LYSDK.getInstance().onResult(5, "sdk login fail");// 返回登陆失败
					}
			}
		
		}, false);
	}

	/**
	 * 登出游戏，在点击CP登出时候调用
	 */
	public void logout() {
		Activity activity = LYSDK.getInstance().getContext();
		// Makes the same ABC quit call as exit, then reports the logout to LYSDK.
		ABCSdkManager.getInstance().onGameQuit(activity);
		LYSDK.getInstance().onLogout();// 返回登出成功
		
	}
	
	
	
	/**
	 * Checks an order with the server on a new thread and returns at once; the result reaches the
	 * handler from that thread.
	 */
	public void checkOrder(String orderId,GetOrderHandler handler)
	{
		final String order = orderId;
		final GetOrderHandler h = handler;
		
		new Thread(new Runnable(){
			
			@Override
		    public void run()
			{
				// The endpoint base comes from the ly.sdk.host system property, with a built-in
				// default, and pay/checkOrder is appended to it, so the base must end with a
				// slash.
				String host = System.getProperty("ly.sdk.host", "https://u8.sdkhost.example/") + "pay/checkOrder";
				
		        HttpURLConnection connection = null;
		        BufferedReader reader = null;
		        DataOutputStream wr=null;
		        try 
		        {
		            // 创建一个URL
		            URL url = new URL(host);
		            
	                LOGERR(tag,url.toString());
		            
		            // 打开连接
		            connection = (HttpURLConnection) url.openConnection();
		            
		            // 使用输入输出流
		            connection.setDoInput(true);
		            connection.setDoOutput(true);
		            
		            // POST方式
		 		    connection.setRequestMethod("POST");
		     
		 		    // 设置提交的属性
		 		    connection.setRequestProperty("Content-Type",
		 				"application/x-www-form-urlencoded");
		 		   connection.setRequestProperty("Charset", "utf-8");
		            
		            wr = new DataOutputStream(connection.getOutputStream());
		           
		            //各个参数
		            String channelID = LYSDK.getInstance().getCurrChannel()  + "";
		            
		            String orderID = order + "";
		            
		            // The string to sign joins the fields with no separators and appends the app
		            // key. For example, channel 7 and order A1 give "channelID=7orderID=A1"
		            // followed by the key, and its MD5 becomes the sign. The posted body uses &
		            // separators and leaves the key out.
		            String jsonString = "channelID=" + channelID   +
		         		   			  "orderID=" + orderID   +
		         		   			  LYSDK.getInstance().getAppKey();
		            
		            LOGERR(tag, "post data sign is:" + jsonString);	
		            
		            //计算签名
		            String sign = EncryptUtils.md5(jsonString);
		            jsonString = "channelID=" + channelID   +
		            			 "&orderID=" + orderID   + 
		            			 "&sign=" +  sign ;
		            
		            LOGERR(tag, "post data jsonString is:" + jsonString);	
		            						
	        		// Send request
	        		wr.writeBytes(jsonString);
	        	 	wr.flush();
	        		wr.close();
		            
		            int code = connection.getResponseCode();
		            // Only HTTP 200 is parsed; any other status reports UNKNOW.
		            if (code == 200) { // 正常响应
		                // 从流中读取响应信息
		                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		                String line;
		                StringBuffer strBuffer = new StringBuffer();
		 
		                while ((line = reader.readLine()) != null) { // 循环从流中读取
		                	strBuffer.append(line);
		                }
		                String result = strBuffer.toString();
		                
		                reader.close();
		                connection.disconnect();
		                
		                LOGERR(tag, "=====================服务器返回的信息：："+result);
		                
	    				try
	    				{
	    		            JSONObject json = new JSONObject(result);
	    		           
	    		            // An outer state other than 1 gives FAILED. With outer state 1,
	    		            // data.state 1 gives UNKNOW, 2 or 3 give SUCESS, and anything else
	    		            // gives FAILED. A body that is not JSON, or lacks these fields,
	    		            // reaches the catch below as UNKNOW.
	    		            if(json.getInt("state") == 1)
	    		            {
	    		            	json = json.getJSONObject("data");
	    		            	if(json.getInt("state") == 1)
	    		            	{
	    		            		LOGERR(tag, "未知");
	    		            		h.onResult(UNKNOW,"未知");
	    		            	}
	    		            	else if((json.getInt("state") == 2) ||
	    		            			(json.getInt("state") == 3) )
	    		            	{
	    		            		LOGERR(tag, "计费成功");
	    		            		h.onResult(SUCESS,"计费成功");
	    		            	}
	    		            	else
	    		            	{
	    		            		LOGERR(tag, "失败");
	    		            		h.onResult(FAILED,"失败");
	    		            	}
	    		            }
	    		            else
	    		            {
	    		            	LOGERR(tag, "失败");
	    		            	h.onResult(FAILED,"失败");
	    		            }		            	
	    				}
	    				catch(Exception e)
	    				{
	    					LOGERR(tag, "prase json err 未知");
	    					h.onResult(UNKNOW,"未知");
	    				}
		                
		            } else {
		            	
		            	LOGERR(tag, "net err code:"+code);
		            	h.onResult(UNKNOW,"未知");	
		                
		            }
		        } catch (Exception e) {
		            
		            e.printStackTrace();
		            // On a network or I/O exception, the connection and any open streams are
		            // released, then UNKNOW is reported, so pay keeps the saved order id.
		            if (null != connection) {
		            	connection.disconnect();
		            }
		            
		            if(wr != null)
		            {
		            	try 
		            	{
							wr.close();
						} 
		            	catch (IOException e1) 
						{

							e1.printStackTrace();
						}
		            }
		            
		            if (null != reader) {
		                try {
		                    reader.close();
		                } catch (IOException e1) {
		              
		                    e1.printStackTrace();
		                }
		            }
		            
		            LOGERR(tag, "post Exception");
		            h.onResult(UNKNOW,"未知");
		        }
		    }
			
			}).start();		
				
	}
	
	// 日志输出已关闭
	private void LOGERR(String tag ,String log)
	{
	}
	
	/**
	 * 调用实名信息查询接口。通过onRealNameResult回调告知实名信息
	 */
	public void checkRealName() {
		Log.e("LYSDK", "checkRealName=========");
		// An age above 0 counts as verified and is passed along. A missing record, or an age of 0
		// or less, reports unverified with age 0.
		if(realNameInfo != null && realNameInfo.age > 0){
			LYSDK.getInstance().onRealNameResult(new LRealNameInfo(true,realNameInfo.age));		
		}else{
			LYSDK.getInstance().onRealNameResult(new LRealNameInfo(false, 0));	
		}
		
	}

	/**
	 * 调用实名认证接口。通过onRealNameRegister回调告知实名注册情况
	 */
	public void realNameRegister() {
		// Reports 0 when anti-addiction was off for the last login and 1 when it was on.
		// preventAddiction starts false, so before any login this reports 0.
		if(!preventAddiction){
			LYSDK.getInstance().onRealNameRegister(0);
		}else{
			LYSDK.getInstance().onRealNameRegister(1);
		}
		
	}

	/**
	 * 调用防沉迷查询接口。通过onRealNameResult回调告知实名信息
	 */
	public void queryAntiAddiction() {
		Log.e("LYSDK", "queryAntiAddiction=========");
		// Gives the same answer as checkRealName, built from the stored realNameInfo.
		if(realNameInfo != null && realNameInfo.age > 0){
			LYSDK.getInstance().onRealNameResult(new LRealNameInfo(true,realNameInfo.age));		
		}else{
			LYSDK.getInstance().onRealNameResult(new LRealNameInfo(false, 0));	
		}
	}
}
