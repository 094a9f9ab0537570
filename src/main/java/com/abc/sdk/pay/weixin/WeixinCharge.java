/*
 * Carries the values needed to start a payment in the plugin app across an Intent as a Parcelable.
 * The constructor copies them from a parsed WeixinOrderResponse plus a pay type, writeToParcel
 * flattens them, and the receiving side rebuilds them through CREATOR and the Parcel constructor.
 * Getters expose the fields, and no setters are shown.
 */
package com.abc.sdk.pay.weixin;

import android.os.Parcel;
import android.os.Parcelable;

public class WeixinCharge implements Parcelable {
	private static final String PARTNER_ID = "PARTNERID";
	private static final String PREPAY_ID = "PREPAYID";
	private static final String NONCE_STR = "NONCESTR";
	private static final String TIMESTAMP = "TIMESTAMP";
	private static final String PACKAGE_VALUE = "PACKAGEVALUE";
	private static final String SIGN = "SIGN";
	private static final String TOKEN_ID = "TOKENID";
	private static final String PAYMENT_ID = "PAYMENTID";
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timestamp;
	private String packageValue;
	private String sign;
	private String tokenId;
	private String paymentId;
	private String appId;
	private int payType;
	private String extraData;
	private String notifyUrl;
	private String packageSign;
	private String returnUrl;

	/**
	 * The framework calls createFromParcel and newArray; the other two methods are simply what
	 * those delegate to.
	 */
	public static final Creator<WeixinCharge> CREATOR = new Creator<WeixinCharge>() {

		public WeixinCharge newWeixinCharge(Parcel parcel) {
			return new WeixinCharge(parcel);
		}

		public WeixinCharge[] newWeixinChargeArray(int size) {
			return new WeixinCharge[size];
		}

		@Override
		public WeixinCharge createFromParcel(Parcel parcel) {
			return newWeixinCharge(parcel);
		}

		@Override
		public WeixinCharge[] newArray(int size) {
			return newWeixinChargeArray(size);
		}
	};

	public WeixinCharge() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, with payType as an int
	 * between appId and extraData. Adding or moving a field means changing both methods together,
	 * or every later value shifts.
	 */
	public WeixinCharge(Parcel parcel) {
		partnerId = parcel.readString();
		prepayId = parcel.readString();
		nonceStr = parcel.readString();
		timestamp = parcel.readString();
		packageValue = parcel.readString();
		sign = parcel.readString();
		tokenId = parcel.readString();
		paymentId = parcel.readString();
		appId = parcel.readString();
		payType = parcel.readInt();
		extraData = parcel.readString();
		notifyUrl = parcel.readString();
		packageSign = parcel.readString();
		returnUrl = parcel.readString();
	}

	/**
	 * Several response fields are stored under different names: appId takes userId, extraData
	 * takes payChannel, notifyUrl takes payCode and returnUrl takes sessionKey.
	 */
	public WeixinCharge(WeixinOrderResponse weixinOrderResponse,int payType) {
		partnerId = weixinOrderResponse.partnerId;
		prepayId = weixinOrderResponse.prepayId;
		nonceStr = weixinOrderResponse.nonceStr;
		timestamp = weixinOrderResponse.timestamp;
		packageValue = weixinOrderResponse.packageValue;
		sign = weixinOrderResponse.sign;
		tokenId = weixinOrderResponse.tokenId;
		paymentId = weixinOrderResponse.paymentId;
		appId = weixinOrderResponse.userId;
		this.payType = payType;
		extraData = weixinOrderResponse.payChannel;
		notifyUrl = weixinOrderResponse.payCode;
		returnUrl = weixinOrderResponse.sessionKey;
		// packageSign takes the response's notifyUrl when payType is 222 and its returnUrl for any
		// other value.
		if(222 == payType){
			packageSign = weixinOrderResponse.notifyUrl;

		}else{
			packageSign = weixinOrderResponse.returnUrl;
		}
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	/**
	 * Nothing here needs special marshalling such as file descriptors, so 0 is returned.
	 */
	public int describeContents() {
		return 0;
	}

	public String getSign() {
		return sign;
	}

	public String getTokenId() {
		return tokenId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public String getAppId() {
		return appId;
	}

	public int getPayType() {
		return payType;
	}

	public String getExtraData() {
		return extraData;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getPackageSign() {
		return packageSign;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	/**
	 * This order is the format the Parcel constructor reads back; the flags argument is not used.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(partnerId);
		parcel.writeString(prepayId);
		parcel.writeString(nonceStr);
		parcel.writeString(timestamp);
		parcel.writeString(packageValue);
		parcel.writeString(sign);
		parcel.writeString(tokenId);
		parcel.writeString(paymentId);
		parcel.writeString(appId);
		parcel.writeInt(payType);
		parcel.writeString(extraData);
		parcel.writeString(notifyUrl);
		parcel.writeString(packageSign);
		parcel.writeString(returnUrl);
	}

}
