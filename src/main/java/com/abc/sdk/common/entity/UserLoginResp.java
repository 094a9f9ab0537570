/*
 * Parses the "UserLoginCommon" object of a login reply into public fields and nested entities,
 * then persists most of the results. parseJson reads each short key and keeps URL fields only when
 * they begin with "http". It hands the nested JSON strings (VIP, real-name switch, notice,
 * activity, store, user profile) to their own parseJson; the VIP, real-name switch and store
 * parses also save through ApiClient.appContext. Afterwards the current field values are written
 * to SdkPreferences whether or not the reply held the object, so an absent object re-saves the
 * defaults or earlier values. A status of 0 means success.
 */
package com.abc.sdk.common.entity;

import com.abc.sdk.common.util.StringUtil;
import com.abc.sdk.login.account.ApiClient;
import com.abc.sdk.login.model.UserRealNameQueryResp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录成功后的返回数据包的命令缓冲通用部分类型为UserLoginCommon
 * @see com.abc.sdk.common.entity.JsonEntity
 *
 */
public class UserLoginResp  implements JsonEntity{

	/**
	 * Read from "ab"; because the default is 0, a reply without that key counts as success in
	 * isSuccess.
	 */
	public int status =0;//状态0标示成功
	
	/**
	 * Read from "b" but saved to SdkPreferences under the key "z".
	 */
	public String wxUrl="";
	public int userType= 0 ;
	public VipInfo vipInfo = new VipInfo();
	public RealNameSwitch realNameSwitch = new RealNameSwitch();
    public int mode = 0;
    public ExtMessage noticeConfig = new ExtMessage();
    public int wxEwmFlag = 0;
    public WxStoreInfo wxStoreInfo = new WxStoreInfo();
    public BindMobileTips activityConfig = new BindMobileTips();

	/**
	 * Keys inside the UserLoginCommon object; each label only echoes its letter, for example
	 * keyLabelZ carries the user profile and keyLabelAb the status.
	 */
	private final String keyLabelA="a";
	private final String keyLabelB="b";
	private final String keyLabelC="c";
	private final String keyLabelD="d";
	private final String keyLabelE="e";
	private final String keyLabelF="f";
	private final String keyLabelG="g";
	private final String keyLabelH="h";
    private final String keyLabelI="i";
    private final String keyLabelM="m";
    private final String keyLabelN="n";
    private final String keyLabelP="p";
    private final String keyLabelL="l";
    private final String keyLabelZ="z";
    private final String keyLabelR="r";
    private final String keyLabelAa="aa";
    private final String keyLabelAb="ab";
    private final String keyLabelAd="ad";
	public static final String keyNewUrl = "q";
	public String newUrl = "";
	public boolean stateFlag = false; 
	private String keyStateFlag = "s";
	public static final String keyAccountUpdate = "t";
	public static final String keyRank = "u";
	public static final String keyAchive = "v";
	public static final String keyBulletin = "w";
	public static final String keyGift = "y";
	public String bbsUrl = "";
	
	public int accountUpdate = 0;
	public int rank = 0;
	/**
	 * No getter exposes these private values; they leave the object only through the
	 * SdkPreferences writes at the end of parseJson.
	 */
	private String userCenterUrl = "";
	private String gameZoneUrl = "";
	private int menuUserCenter = 0;	
	private int achiveFlag = 0;
	private int bulletinFlag= 0;
	private int giftFlag = 0;

	public UserRealNameQueryResp userProfile = new UserRealNameQueryResp();
	
	/**
	 * These stay null when the reply lacks UserLoginCommon, and are then saved as null.
	 */
	private  String realNameUrl = null;
	private  String chargeRealNameUrl = null;
	
	public boolean isSuccess(){
		if(status==0){
			return true;
		}else return false;
	}
	
	public UserRealNameQueryResp getUserProfile(){
		return userProfile;
	}
	
	/**
	 * Returns null; this entity is only parsed.
	 */
	@Override
	public JSONObject buildJson() {
		return null;
	}

	@Override
	public String getShortName() {
		return "UserLoginCommon";
	}

	@Override
	public void parseJson(JSONObject jo) {
		
		if(jo != null){
		
			try {
				// If the object is missing, every field keeps its current value, but the saves
				// after the try block still run.
				JSONObject tempjo=(JSONObject) jo.opt(getShortName());
				if(tempjo != null){
								
					userType=tempjo.optInt(keyLabelC,0);
					
					// "d" holds the VIP data as a JSON string, not a nested object, so it is
					// parsed again here. An invalid string throws JSONException, which skips every
					// later field, including status.
					String vipStr = tempjo.optString(keyLabelD, "");
					if(vipStr != null && vipStr.length() > 0){
						vipInfo.parseJson(new JSONObject(vipStr));
					}
					
					status=tempjo.optInt(keyLabelAb,0);
					wxUrl=tempjo.optString(keyLabelB,"").trim();
					userCenterUrl = tempjo.optString(keyLabelE,"").trim();
					gameZoneUrl = tempjo.optString(keyLabelF,"").trim();
					String wxStoreInfoStr = tempjo.optString(keyLabelN, "");
					if(!StringUtil.isBlank(wxStoreInfoStr)){
						wxStoreInfo.parseJson(new JSONObject(wxStoreInfoStr));
					}
					// wxUrl ("z") is the customer-service value: a page URL or, for the native
					// service page, a QQ number; its readers tell them apart by "http".
					if(!userCenterUrl.startsWith("http")) userCenterUrl = "";
					// Non-http values become "", so a value without a scheme, such as "/zone", is
					// dropped.
					if(!gameZoneUrl.startsWith("http")) gameZoneUrl = "";
					mode = tempjo.optInt(keyLabelH, 0);
					String realNameSwitchStr = tempjo.optString(keyLabelG, "");
					if(realNameSwitchStr != null && realNameSwitchStr.length() > 0){
						realNameSwitch.parseJson(new JSONObject(realNameSwitchStr));
						// Saved right after parsing, so the switch stays stored even if a later
						// nested string fails to parse.
						realNameSwitch.save(ApiClient.appContext);
					}
                    wxEwmFlag = tempjo.optInt(keyLabelM, 0);
                    String noticeConfigStr = tempjo.optString(keyLabelI, "");
                    if(!StringUtil.isBlank(noticeConfigStr)){
                        noticeConfig.parseJson(new JSONObject(noticeConfigStr));
                    }
                    String activityConfigStr = tempjo.optString(keyLabelP, "");
                    if(activityConfigStr != null && activityConfigStr.length() > 0){
                        activityConfig.parseJson(new JSONObject(activityConfigStr));
                    }
                    newUrl =tempjo.optString(keyNewUrl,"").trim();
                    if(!newUrl.startsWith("http")) newUrl = "";
                    menuUserCenter = tempjo.optInt("r",0);
                    // Any nonzero int in "s" sets stateFlag to true, for example 2 or -1.
                    if(tempjo.optInt(keyStateFlag,0) == 0){
                    	stateFlag = false;
                    }else{
                    	stateFlag = true;
                    }
                    
                    bbsUrl = tempjo.optString(keyLabelL,"").trim();
                    if(!bbsUrl.startsWith("http")) bbsUrl = "";
                    realNameUrl = tempjo.optString(keyLabelAa,"");
                    if(!realNameUrl.startsWith("http")) realNameUrl = "";
                    
                    chargeRealNameUrl = tempjo.optString(keyLabelAd,"");
                    if(!chargeRealNameUrl.startsWith("http")) chargeRealNameUrl = "";
                    
                    accountUpdate = tempjo.optInt(keyAccountUpdate,0);
                    rank  = tempjo.optInt(keyRank,0);
                    achiveFlag = tempjo.optInt(keyAchive, 0);
                    bulletinFlag = tempjo.optInt(keyBulletin,0);
                    giftFlag = tempjo.optInt( keyGift,0);

					String userProfileStr = tempjo.optString(keyLabelZ, "");
					if(userProfileStr != null && userProfileStr.length() > 0){
						// Parsed last, so a malformed profile string loses only the profile; the
						// fields above are already set.
						userProfile.parseJson(new JSONObject(userProfileStr));
					}
				}

			} catch (JSONException e) {
				// The exception is only printed; the saves below still store whatever was set
				// before the failure.
				e.printStackTrace();
			}
			
			//保持登录后信息至配置文件
			SdkPreferences.saveString(ApiClient.appContext, "z",wxUrl);
			// These saves run on every call with a non-null argument and overwrite the stored
			// values with the current fields.
			SdkPreferences.saveString(ApiClient.appContext, "SDK_EXT_USER_CENTRY_URL_ADDRESS",userCenterUrl);
			SdkPreferences.saveString(ApiClient.appContext, "SDK_EXT_GAME_ZONE_URL_ADDRESS",gameZoneUrl);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_WX_EWM",wxEwmFlag);
			SdkPreferences.saveString(ApiClient.appContext, "SDK_EXT_NEW_URL", newUrl);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_MENUE_USERCENT", menuUserCenter);
			
			// The flags from "t" to "y" are stored exactly as read, each defaulting to 0.
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_DANJI_ACCOUNT_UPDATE", accountUpdate);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_DANJI_RANK", rank);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_DANJI_ACHIVE", achiveFlag);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_DANJI_BULLETIN", bulletinFlag);
			SdkPreferences.saveInt(ApiClient.appContext, "SDK_EXT_DANJI_GIFT", giftFlag);
			
			SdkPreferences.saveString(ApiClient.appContext, "SDK_EXT_DANJI_BBS", bbsUrl);
			SdkPreferences.saveString(ApiClient.appContext, "SDK_EXT_REALNAME_URL",realNameUrl);
            SdkPreferences.saveString(ApiClient.appContext, "SDK_EXT_CHARGE_REALNAME_URL",chargeRealNameUrl);
		}
	}


}
