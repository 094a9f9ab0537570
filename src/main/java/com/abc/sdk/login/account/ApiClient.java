/*
 * Wraps each login and payment endpoint in one blocking method: a LoginRequestBuilder or
 * LoginJsonBuilder turns the caller's entity into a JSONObject, HttpUtil.sendRequest posts its
 * text to the RequestType endpoint, and the reply is turned into a result object by JsonParser or
 * by the entity's own parseJson, or handed back as the raw string. Every method reaches the
 * builders and HttpUtil through the static appContext, so getInstance must run before any request.
 * Most methods return null when sendRequest yields null. Two inner classes hand hostname and
 * certificate checks to the platform defaults, and fetchUrlLines reads any plain URL line by line
 * through an HttpClient.
 */
package com.abc.sdk.login.account;

import android.content.Context;

import com.abc.sdk.common.config.UrlConfig.RequestType;
import com.abc.sdk.common.entity.LoginResultEnvelope;
import com.abc.sdk.common.entity.WxChargeResult;
import com.abc.sdk.common.entity.BaseResult;
import com.abc.sdk.common.entity.SdkSession;
import com.abc.sdk.common.util.HttpUtil;
import com.abc.sdk.common.util.JsonParser;
import com.abc.sdk.common.util.Logger;
import com.abc.sdk.common.util.NetworkUtil;
import com.abc.sdk.login.model.ConfigResp;
import com.abc.sdk.login.model.ConfigWrapperResp;
import com.abc.sdk.login.model.GenerateAccountWrapper;
import com.abc.sdk.login.model.LoginVerifyWrapper;
import com.abc.sdk.login.model.OneKeyGameWrapper;
import com.abc.sdk.login.model.UserLoginWrapper;
import com.abc.sdk.login.model.UserRealNameDetailWrapper;
import com.abc.sdk.login.model.UserRegWrapper;
import com.abc.sdk.login.model.EmptyResp;
import com.abc.sdk.login.entity.Activate;
import com.abc.sdk.login.entity.ChargeDetail;
import com.abc.sdk.login.entity.CheckUserStatus;
import com.abc.sdk.login.entity.GameLogin;
import com.abc.sdk.login.entity.ProtocolIdentifyReq;
import com.abc.sdk.login.entity.QrCodeLogin;
import com.abc.sdk.login.entity.UserRealNameDetail;
import com.abc.sdk.pay.common.entity.ChargeInfo;
import com.abc.sdk.pay.common.entity.ChargeResponse;
import com.abc.sdk.pay.common.entity.ChargeResponseEnvelope;
import com.abc.sdk.pay.common.entity.ChargeResult;
import com.abc.sdk.pay.common.entity.ChargeStyle;
import com.abc.sdk.pay.common.entity.PayRequest;
import com.abc.sdk.pay.common.entity.TelecomPay;
import com.abc.sdk.pay.weixin.WeixinOrderResponse;
import com.abc.sdk.device.BaseDeviceInfo;
import com.abc.sdk.device.RuntimeInfo;
import com.abc.sdk.identify.IdentifyRequest;
import com.abc.sdk.response.ProtocolResponseHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; it keeps no per-call state of its own, so each request method depends
 * only on its arguments, on appContext and on what the builders and HttpUtil hold.
 */
public class ApiClient {

	/**
	 * Lazily created by getInstance and replaced whenever appContext is found null.
	 */
	private static ApiClient instance = null;

	/**
	 * Public and static, so it is shared by every instance and can be read or cleared from
	 * outside; clearing it makes the next getInstance build a fresh instance.
	 */
	public static Context appContext = null;

	private ApiClient(Context context) {
		// The application context lives as long as the process, so holding it in a static field
		// keeps no Activity alive.
		appContext = context.getApplicationContext();
	}

	public synchronized static ApiClient getInstance(Context context) {
		// Synchronized so two threads cannot both see null and each build an instance; a null
		// appContext also forces a rebuild, which stores the new context again.
		if (instance == null || appContext == null) {
			instance = new ApiClient(context);
		}
		return instance;
	}

	/**
	 * 游戏游戏登录
	 */
	public LoginResultEnvelope doGameLogin2(GameLogin user) {
		// 类型转化成JSONObject对象
		LoginResultEnvelope handle = null;
		// Builds the game-login body from the GameLogin entity; the same builder instance is
		// fetched with appContext by almost every method here.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildGameLogin(user);
		Logger.logErrorTagged("doGameLogin() - Request_Jason", request.toString());
		Logger.logErrorTagged("doGameLogin() - Request_Url",
				RequestType.GAME_LOGIN.getUrl());
		// 请求
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GAME_LOGIN, false, request.toString());
		// A null reply from sendRequest is reported to the caller as null, before anything is
		// logged or parsed.
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doGameLogin() - Response_Jason_String", result);
		// Maps the whole reply text onto LoginResultEnvelope; what a malformed reply yields is
		// decided by parseObject.
		handle = JsonParser.parseObject(LoginResultEnvelope.class, result);
		return handle;
	}

	public WxChargeResult getWxChargeResult(ChargeResult orderResult) {
		WxChargeResult wr ;
		 // Builds the query from the ChargeResult order, and the request goes out with the
		 // sendRequest flag set to true, as for the other charge and pay calls.
		 JSONObject request =LoginRequestBuilder.getInstance(appContext).buildWithChargeResult(orderResult);
		 String result = HttpUtil.getInstance(appContext).sendRequest(
					RequestType.GET_WX_EWM_RESULT, true, request.toString());
		 if (result == null) {
				return null;
				}
		 wr = JsonParser.parseObject(WxChargeResult.class, result);
		return wr;
		
	}

	

	public BaseResult validateUser() {
		// 类型转化成JSONObject对象
		BaseResult handle = null;
		// The body carries only session data, so the server judges the user from what the builder
		// takes from the current session.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildWithSessionOnly();
		Logger.logErrorTagged("Request_Jason", request.toString());
		Logger.logErrorTagged("Request_Url", RequestType.VALID_USER.getUrl());
		// 请求
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.VALID_USER, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("Response_Jason_String", result);
		handle = JsonParser.parseObject(BaseResult.class, result);
		return handle;
	}
	
	/**
	 * 提交扫码登录状态
	 */
	public BaseResult protocolIdentify(IdentifyRequest IdentifyRequest) {
		// 类型转化成JSONObject对象
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildWithAdapter(IdentifyRequest);
		// Only the request body is logged here; the reply is not.
		Logger.logDebug("上传扫码成功状态 Request_Jason：" + request.toString());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.PROTOCOLIDENTIFY_ACTION, false,
				request.toString());

		// The reply, null included, goes straight to JsonParser, so what a failed request returns
		// is whatever parseObject yields for null.
		return JsonParser.parseObject(BaseResult.class, result);
	}

	/**
	 * 激活接口
	 */
	public BaseResult doActivateAction(Activate user) {
		BaseResult handle = null;
		// Activation body built from the Activate entity; the result is a plain BaseResult with no
		// payload type.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildWithActivate(user);
		Logger.logErrorTagged("doActivatyAction() - Request_Jason",
				request.toString());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.ACTIVE_ACTION, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doActivatyAction() - Response_Jason_String",
				result);
		handle = JsonParser.parseObject(BaseResult.class, result);
		return handle;
	}

	/**
	 * 获取用户开屏图片
	 */
	public BaseResult getAdSplashPic(String userName, String productId) {
		BaseResult handle = null;
		// Body holds the user name and product id; the reply is parsed as a plain BaseResult.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildAdSplash(userName, productId);
		Logger.logErrorTagged("doAdSplashPic() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doAdSplashPic() - Request_Url",
				RequestType.USER_LOGIN.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.AD_SPLASH_PIC, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doAdSplashPic() - Response_Jason_String", result);
		handle = JsonParser.parseObject(BaseResult.class, result);
		return handle;
	}

	/**
	 * 绑定／解绑手机号
	 */
	public ConfigResp bindUnbindPhone(String userName, String productId,
			String mobileno, int operatetype) {
		ConfigResp handle = null;
		// operatetype is passed to the builder unchanged and selects bind or unbind on the server
		// side; this method does not check its value.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildBindInfo(userName, productId, mobileno, operatetype);
		Logger.logErrorTagged("doBindUnbindPhone() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doBindUnbindPhone() - Request_Url",
				RequestType.BIND_UNBIND_PHONE.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.BIND_UNBIND_PHONE, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doBindUnbindPhone() - Response_Jason_String",
				result);
		handle = JsonParser.parseObject(ConfigResp.class, result);
		return handle;
	}

	/**
	 * 修改账号名称
	 */
	public ConfigWrapperResp modifyAccount(String userName, String productId,
			String newName, String oldName) {
		ConfigWrapperResp handle = null;
		// Both the new and old names go into the request so the server can match the current
		// account before renaming it.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildUpdateAccount(userName, productId, newName, oldName);
		Logger.logErrorTagged("doModifyAccount() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doModifyPassword() - Request_Url",
				RequestType.MODIFY_ACCOUNT.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.MODIFY_ACCOUNT, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doModifyPassword() - Response_Jason_String",
				result);
		handle = JsonParser.parseObject(ConfigWrapperResp.class, result);
		return handle;
	}

	/**
	 * 修改密码
	 */
	public ConfigWrapperResp modifyPassword(String userName, String productId,
			String newPwd, String oldPwd, int flag) {
		ConfigWrapperResp handle = null;
		// flag is forwarded to the builder unchanged alongside the new and old passwords; this
		// method gives it no meaning of its own.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildUpdatePwd(userName, productId, newPwd, oldPwd, flag);
		Logger.logErrorTagged("doModifyPassword() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doModifyPassword() - Request_Url",
				RequestType.MODIFY_PASSWORD.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.MODIFY_PASSWORD, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doModifyPassword() - Response_Jason_String",
				result);
		handle = JsonParser.parseObject(ConfigWrapperResp.class, result);
		return handle;
	}

	/**
	 * 一键游戏
	 */
	public OneKeyGameWrapper doOneKeyGame2(ProtocolIdentifyReq oneKeyGame) {
		OneKeyGameWrapper handle = null;
		// The ProtocolIdentifyReq is turned into the body by buildWithChannel; the reply is parsed
		// into OneKeyGameWrapper.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildWithChannel(oneKeyGame);
		Logger.logErrorTagged("doOneKeyGame() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doOneKeyGame() - Request_Url",
				RequestType.ONE_KEY_GAME.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.ONE_KEY_GAME, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doOneKeyGame() - Response_Jason_String", result);
		handle = JsonParser.parseObject(OneKeyGameWrapper.class, result);
		return handle;
	}

	/**
	 * 用户登录
	 */
	public UserLoginWrapper doUserLogin2(String userName, String pwd,
			int login_type, String phone) {
		UserLoginWrapper handle = null;
		// login_type and phone are forwarded unchanged, so one method serves every login kind the
		// builder supports.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildUserLogin(userName, pwd, login_type, phone);
		Logger.logErrorTagged("doUserLogin() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doUserLogin() - Request_Url",
				RequestType.USER_LOGIN.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.USER_LOGIN, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doUserLogin() - Response_Jason_String", result);
		handle = JsonParser.parseObject(UserLoginWrapper.class, result);
		return handle;
	}

	/**
	 * Delegates to the platform default hostname verifier, so a host passes only when the platform
	 * itself would accept it for this session.
	 */
	private class CheckedHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(
					hostname, session);
		}
	}

	/**
	 * Each callback looks the system trust manager up afresh and forwards to it, so certificates
	 * are judged exactly as the platform would judge them.
	 */
	private class CheckedTrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(
				java.security.cert.X509Certificate[] chain, String authType)
				throws CertificateException {
			// Throws CertificateException when the chain is rejected or when no platform trust
			// manager can be found.
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(
				java.security.cert.X509Certificate[] chain, String authType)
				throws CertificateException {
			// Same delegation for server chains; a rejected chain surfaces as the
			// CertificateException thrown by the platform manager.
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			try {
				// This override cannot throw a checked exception, so a failed lookup is turned
				// into an empty issuer list below.
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}

		// 使用系统默认的证书校验
		private X509TrustManager platformTrustManager()
				throws CertificateException {
			try {
				TrustManagerFactory factory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// Initialising with a null KeyStore makes the factory use the system's default
				// trusted CA store.
				factory.init((KeyStore) null);
				// Returns the first X509TrustManager the factory offers; any other manager kinds
				// are skipped.
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (GeneralSecurityException e) {
				// Wraps factory errors so callers see only CertificateException, the one type the
				// trust manager interface allows.
				throw new CertificateException(e);
			}
			// Reached only when the factory offers no X509TrustManager at all.
			throw new CertificateException("No default X509TrustManager");
		}
	}

	/**
	 * 获取真实姓名
	 */
	public UserRealNameDetailWrapper getRealNameStatus(UserRealNameDetail order) {
		// Builds the body from the UserRealNameDetail order; the debug label reuses the pay-detail
		// wording.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildWithRealNameDetail(order);
		Logger.logDebug("获取支付明细 Request_Jason：" + request.toString());
		// 请求
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.REAL_NAME_ACTION, false, request.toString());
		// Null reply gives null; otherwise the text is parsed into UserRealNameDetailWrapper.
		return result == null ? null : JsonParser.parseObject(
				UserRealNameDetailWrapper.class, result);
	}

	/**
	 * 注册账号
	 */
	public UserRegWrapper doUserRegister2(String userName, String pwd,
			String mobileNo, String phoneMac, int register_type,
			ProtocolIdentifyReq userInfo) {
		// 请求JSON发送
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildUserRegister(userName, pwd, mobileNo, phoneMac,
						register_type, userInfo);

		// Request body and URL are logged before sending; register_type and userInfo go to the
		// builder unchanged.
		Logger.logErrorTagged("doUserRegister() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doUserRegister() - Request_Url",
				RequestType.USER_REGISTER.getUrl());
		// 发送请求，接收返回JSON
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.USER_REGISTER, false, request.toString());
		Logger.logErrorTagged("doUserRegister() - Response_Jason_String", result);
		// The reply is parsed without an early null return, so a failed request is handled by
		// whatever parseObject does with null.
		UserRegWrapper handle = JsonParser.parseObject(UserRegWrapper.class,
				result);

		return handle;
	}

	/**
	 * 获取验证码
	 */
	public EmptyResp getVerifyCode(String telNum, String imei, int flag) {
		EmptyResp handle = null;
		// telNum, imei and flag are forwarded unchanged; the reply carries no payload and is
		// parsed into EmptyResp.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildVerifyCode(telNum, imei, flag);
		Logger.logErrorTagged("doVerifyCode() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doVerifyCode() - Request_Url",
				RequestType.GET_VERIFY_CODE.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_VERIFY_CODE, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doVerifyCode() - Response_Jason_String", result);
		handle = JsonParser.parseObject(EmptyResp.class, result);
		return handle;
	}

	/**
	 * 移动话费充值
	 */
	public ChargeResponseEnvelope doYysCharge2(PayRequest req, TelecomPay tp) {
		ChargeResponseEnvelope handle = null;
		// Uses LoginJsonBuilder rather than LoginRequestBuilder, combining the PayRequest and
		// TelecomPay into one body.
		JSONObject request = LoginJsonBuilder.getInstance(appContext)
				.buildWithAppAndOrder(req, tp);
		Logger.logDebug("doYysCharge() Request Jason -" + request.toString());
		Logger.logDebug("doYysCharge() Request_Url - "
				+ RequestType.GET_CHARGE.getPayUrl());
		// 发送请求，接收返回JSON
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_CHARGE, true, request.toString());
		// Both parseNamedObject calls run on the raw reply before the empty check below, and their
		// return values are not kept by this method.
		JsonParser.parseNamedObject(SdkSession.class, result);
		JsonParser.parseNamedObject(ChargeResponse.class, result);

		// An empty body counts as failure just like null, so the caller gets null in both cases.
		if (result == null || "".equals(result)) {
			return null;
		}

		Logger.logDebug("doYysCharge() Response Jason -" + result);

		JSONObject assemble = null;
		try {
			// Malformed JSON throws here; the exception is printed and handle stays null, so the
			// caller sees the same null as for no reply.
			assemble = new JSONObject(result);

			if (assemble != null) {
				handle = new ChargeResponseEnvelope();
				// parseJson fills the envelope's fields from the parsed object.
				handle.parseJson(assemble);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return handle;
	}

	/**
	 * 获取支付明细
	 */
	public String getPayDeal(ChargeDetail order) {
		// Returns the raw reply, null included, so the caller must parse the pay detail itself.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildWithLoginItem(order);
		Logger.logDebug("获取支付明细 Request_Jason：" + request.toString());
		// 请求
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_PAYDEAL, true, request.toString());

		return result;
	}

	public String checkUserStatus(CheckUserStatus req) {
		// Sends the CheckUserStatus entity and hands back the unparsed reply, or null when there
		// was none.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildWithUserStatus(req);
		Logger.logErrorTagged("doCheckUserStatus() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doCheckUserStatus() - Request_Url",
				RequestType.USER_LOGIN.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.CHECKUSERSTATUS_ACTION, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doCheckUserStatus() - Response_Jason_String",
				result);
		return result;
	}

	/**
	 * 提交扫码登录状态
	 */
	public String submitQrCode(QrCodeLogin qr) {
		// 类型转化成JSONObject对象
		JSONObject request = LoginJsonBuilder.getInstance(appContext)
				.buildWithSession(qr);
		// Body built by LoginJsonBuilder.buildWithSession from the QrCodeLogin; the raw reply is
		// returned, null included.
		Logger.logDebug("上传扫码成功状态 Request_Jason：" + request.toString());
		Logger.logDebug("Request_Url："
				+ RequestType.QRCODE_ACTION.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.QRCODE_ACTION, false, request.toString());

		return result;
	}

	/**
	 * 请求支付列表
	 */
	public String getPayList(ChargeStyle cs) {
		// 类型转化成JSONObject对象
		JSONObject request = LoginJsonBuilder.getInstance(appContext)
				.buildWithPayEntity(cs);
		// The pay list is returned as raw text for the caller to parse; the SdkSession parse below
		// does not alter the returned string.
		Logger.logDebug("请求支付列表 Request_Jason：" + request.toString());
		Logger.logDebug("Request_Url:"
				+ RequestType.GET_PAYLIST.getPayUrl());
		// 请求
		String resultJason = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_PAYLIST, true, request.toString());
		JsonParser.parseNamedObject(SdkSession.class, resultJason);

		return resultJason;
	}

	/**
	 * 非卡类获取订单号
	 */
	public String getNonCardOrderNo(PayRequest appEntity) {
		// 类型转化成JSONObject对象
		JSONObject request = LoginJsonBuilder.getInstance(appContext)
				.buildWithAppEntity(appEntity);
		// Body holds only the PayRequest; getOrderNoByChannel sends the same endpoint with a
		// ChargeInfo added.
		Logger.logDebug("非卡类获取订单号 Request_Jason：" + request.toString());
		Logger.logDebug("Request_Url："
				+ RequestType.GET_CHARGE.getPayUrl());
		// 请求
		String resultJason = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_CHARGE, true, request.toString());
		// The reply goes through the same SdkSession and ChargeResponse parses as the other
		// GET_CHARGE calls before the raw text is returned.
		JsonParser.parseNamedObject(SdkSession.class, resultJason);
		JsonParser.parseNamedObject(ChargeResponse.class, resultJason);
		return resultJason;
	}

	/**
	 * 非卡类获取订单号
	 */
	public String getOrderNoByChannel(PayRequest appEntity, ChargeInfo account) {
		// 类型转化成JSONObject对象
		JSONObject request = LoginJsonBuilder.getInstance(appContext)
				.buildWithAppAndAccount(appEntity, account);
		// Same endpoint and reply handling as getNonCardOrderNo, but the body also carries the
		// ChargeInfo account.
		Logger.logDebug("非卡类获取订单号 Request_Jason：" + request.toString());
		Logger.logDebug("Request_Url："
				+ RequestType.GET_CHARGE.getPayUrl());
		// 请求
		String resultJason = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_CHARGE, true, request.toString());
		JsonParser.parseNamedObject(SdkSession.class, resultJason);
		JsonParser.parseNamedObject(ChargeResponse.class, resultJason);
		return resultJason;
	}

	/**
	 * 支付返回结果
	 */
	public String returnChargeResult(PayRequest appEntity, ChargeResult cr,
			TelecomPay tp) {
		// 类型转化成JSONObject对象
		JSONObject request = LoginJsonBuilder.getInstance(appContext)
				.buildWithAppDealAndOrder(appEntity, cr, tp);
		// Body joins the PayRequest, the ChargeResult and the TelecomPay; the raw reply is logged
		// and returned.
		Logger.logDebug("支付返回结果 Request_Jason：" + request.toString());
		Logger.logDebug("Request_Url："
				+ RequestType.RETURN_CHARGERESULT
						.getPayUrl());
		// 请求
		String resultJason = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.RETURN_CHARGERESULT, true,
				request.toString());
		JsonParser.parseNamedObject(SdkSession.class, resultJason);
		Logger.logDebug("rsp：" + resultJason);
		return resultJason;
	}

	/**
	 * Returns each line of the body without its line terminator, or null for a null or empty url,
	 * no client, a non-200 status or an I/O error; for a body "a\nb\n" the list is ["a", "b"].
	 */
	public List<String> fetchUrlLines(String url) {
		if (url == null || (url.length() == 0)) {
			return null;
		}
		List<String> lines = new ArrayList<String>();

		HttpClient mClient;
		mClient = NetworkUtil.getHttpClient(appContext);
		if (mClient == null) {
			return null;
		}
		// Despite the variable name, the request is an HTTP GET.
		HttpGet httpPost = new HttpGet(url);

		try {
			HttpResponse response = mClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			Logger.logDebug("status == " + status);
			// Any status other than 200 returns null without reading the body.
			if (status != HttpStatus.SC_OK) {
				return null;
			}
			// InputStreamReader without a charset decodes the body with the platform default
			// charset.
			BufferedReader content = new BufferedReader(new InputStreamReader(
					response.getEntity().getContent()));
			String line;
			// The loop ends only when readLine returns null at the end of the stream.
			do {
				line = content.readLine();
				Logger.logDebug("----lx----" + line);
				if (line != null) {
					lines.add(line);
				} else {
					break;
				}

			} while (true);
			content.close();
			return lines;
		} catch (ClientProtocolException cp) {
			Logger.logDebug(cp.getMessage());
		} catch (IOException e) {

			Logger.logDebug(e.getMessage());
		}

		// Reached after either caught exception, so network failures and read errors both give
		// null.
		return null;
	}



	/**
	 * Uses the context argument for device data but appContext for the HTTP call.
	 */
	public BaseResult submitProtocolInfo(Context context) {
		JSONObject param = new JSONObject();
		BaseDeviceInfo deviceInfo = new BaseDeviceInfo(context);
		RuntimeInfo runtimeInfo = new RuntimeInfo();
		try {
			// Each block is keyed by its own getShortName, so the body has one entry for device
			// info and one for runtime info.
			param.put(deviceInfo.getShortName(), deviceInfo.buildJson());
			param.put(runtimeInfo.getShortName(), runtimeInfo.buildJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.QEQUEST_PRPTACOL_ACTION, false, param.toString());
		// The reply, null included, is parsed as ProtocolResponseHolder and returned through its
		// BaseResult type.
		ProtocolResponseHolder ProtocolResponseHolder = JsonParser.parseObject(
				ProtocolResponseHolder.class, result);
		return ProtocolResponseHolder;

	}

	public GenerateAccountWrapper getGeneratedAccount() {
		GenerateAccountWrapper handle = null;
		// buildBase takes no arguments, so the body contains only what the builder supplies by
		// itself.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
				.buildBase();
		Logger.logErrorTagged("doGeneratedAccount() - Request_Jason",
				request.toString());
		Logger.logErrorTagged("doGeneratedAccount() - Request_Url",
				RequestType.GET_GENERATED_ACCOUNT.getUrl());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_GENERATED_ACCOUNT, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doGeneratedAccount() - Response_Jason_String",
				result);
		handle = JsonParser.parseObject(GenerateAccountWrapper.class,
				result);
		return handle;
	}

	/**
	 * 获取微信充值对象
	 */
	public WeixinOrderResponse getWeixinCharge(PayRequest req) {
		// Same send-and-parse steps as doYysCharge2, but the body holds only the PayRequest and
		// the result is a WeixinOrderResponse.
		WeixinOrderResponse handle = null;
		JSONObject request = LoginJsonBuilder.getInstance(appContext)
				.buildWithAppOnly(req);
		Logger.logDebug("doWeixinCharge() Request Jason -" + request.toString());
		Logger.logDebug("doWeixinCharge() Request_Url - "
				+ RequestType.GET_CHARGE.getPayUrl());
		// 发送请求，接收返回JSON
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_CHARGE, true, request.toString());
		JsonParser.parseNamedObject(SdkSession.class, result);
		JsonParser.parseNamedObject(ChargeResponse.class, result);

		// Null and empty replies both give null.
		if (result == null || "".equals(result)) {
			return null;
		}

		Logger.logDebug("doWeixinCharge() Response Jason -" + result);

		JSONObject assemble = null;
		try {
			assemble = new JSONObject(result);

			if (assemble != null) {
				handle = new WeixinOrderResponse();
				handle.parseJson(assemble);
				// Set after parseJson so the response always carries this app's own package name
				// rather than anything from the reply.
				handle.packgeName = appContext.getPackageName();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return handle;
	}

	public BaseResult recordUserRole(PayRequest req) {
		BaseResult handle = null;
		// Unlike the other PayRequest calls, this body comes from LoginRequestBuilder, and the
		// flag to sendRequest is true.
		JSONObject request = LoginRequestBuilder.getInstance(appContext)
			.buildWithAppEntity(req);
		Logger.logErrorTagged("doRecordUserRole() - Request_Jason",
				request.toString());
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.RECORD_USERROLE, true, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doRecordUserRole() - Response_Jason_String",
				result);
		handle = JsonParser.parseObject(BaseResult.class, result);
		return handle;
	}

	public LoginVerifyWrapper getAccountVerifyCode() {
		// buildDefault supplies the whole body; no caller data is sent.
		JSONObject request=LoginRequestBuilder.getInstance(appContext).buildDefault();
		RequestType.GET_ACCOUNT_VERIFY_CODE.getUrl();
		String result = HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_ACCOUNT_VERIFY_CODE, false, request.toString());
				
		// Null reply gives null; otherwise it is parsed into LoginVerifyWrapper.
		return result==null?null:JsonParser.parseObject(LoginVerifyWrapper.class, result);
	}

	/**
	 * 获取分享内容
	 */
	public String getShareContent() {
		// Session-only body; the share content comes back as the raw reply string, null included.
		JSONObject request=LoginRequestBuilder.getInstance(appContext).buildSession();
		Logger.logDebug("获取分享内容 Request_Jason：" + request.toString());
		Logger.logDebug("Request_Url："
				+ RequestType.GET_SHARE.getUrl());				
		return HttpUtil.getInstance(appContext).sendRequest(
				RequestType.GET_SHARE, false, request.toString());
	}

	/**
	 * 点击注册按钮
	 */
	public BaseResult clickRegButton() {
		BaseResult handle = null;
		// Session-only body; the reply is parsed as a plain BaseResult, with null returned when
		// there was none.
		JSONObject request = LoginRequestBuilder.getInstance(appContext).buildSession();
		Logger.logErrorTagged("doClickRegBtnAction() - Request_Jason", request.toString());
		String result = HttpUtil.getInstance(appContext).sendRequest(RequestType.REGBTN_ACTION, false, request.toString());
		if (result == null) {
			return null;
		}
		Logger.logErrorTagged("doClickRegBtnAction() - Response_Jason_String", result);
		handle = JsonParser.parseObject(BaseResult.class, result);
		return handle;
	}

}
