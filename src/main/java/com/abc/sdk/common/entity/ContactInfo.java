/*
 * Carries four contact strings and converts them to and from one '!'-separated text of prefixed
 * fields, so toString output can be fed back into parse.
 */
package com.abc.sdk.common.entity;

/**
 * <br>
 * 联系信息
 */
public class ContactInfo{

	public String phone;//手机号
	public String qq;//qq号备注
	public String email;//邮件
	public String wxQrCodeUrl;//微信二维码

	public ContactInfo() {
		phone = "";
		qq = "";
		email = "";
		wxQrCodeUrl = "";
	}

	public ContactInfo(String phone,String qq,String email,String wxQrCodeUrl) {
		this.phone = phone;
		this.qq = qq;
		this.email = email;
		this.wxQrCodeUrl = wxQrCodeUrl;
	}

	public static ContactInfo parse(String contactData){
		ContactInfo resp = new ContactInfo();
		if(contactData == null || contactData.equals("")){
			return resp;
		}
		String[] infoArray = contactData.split("!");
		// Exactly four parts are required, otherwise every field stays "". For example,
		// "phone:1!qq:2!email:3!wxQRcodeUrl:4" yields phone "1" and qq "2". A value that itself
		// contains '!' changes the part count, so the whole text is ignored.
		if(infoArray.length==4){
			resp.phone = infoArray[0].replace("phone:", "");
			resp.qq = infoArray[1].replace("qq:", "");
			resp.email = infoArray[2].replace("email:", "");
			resp.wxQrCodeUrl = infoArray[3].replace("wxQRcodeUrl:", "");
		}

		return resp;
	}

	@Override
	public String toString(){
		String strContact = "phone:"+phone+"!" +
				"qq:"+qq+"!" +
				"email:"+email+"!" +
				"wxQRcodeUrl:"+wxQrCodeUrl;
		return strContact;
	}

}
