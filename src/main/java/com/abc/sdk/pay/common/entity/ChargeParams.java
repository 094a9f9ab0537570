/*
 * Plain mutable holder for recharge parameters, with getters and setters that store values as
 * given, with no checks and no JSON form.
 */
package com.abc.sdk.pay.common.entity;

/**
 * 充值参数
 * 
 */

public class ChargeParams {
	/**
	 * 区服ID
	 */
	private String serverId;
	/**
	 * 角色ID
	 */
	private String roleId;
	/**
	 *  订单号
	 */
	private String orderNo;
	/**
	 * 通知地址
	 */
	private String notifyUrl;
	/**
	 * Free-form text, stored and returned unchanged, including null.
	 */
	private String extra;
	/**
	 * 渠道
	 */
	private String channel;
	/**
	 *  自定义金额
	 */
	private int quota;
	/**
	 * 订单金额数
	 */
	private int amount;
	/**
	 *  支付类型
	 */
	private int payType;
	
	/**
	 * No default; getSubject returns null until setSubject is called.
	 */
	private String subject;
	
	public String getSubject() {
		return subject;
	}
	public void setPayType(int payType){
		this.payType = payType;
	}
	public void setSubject(String subject){
		this.subject = subject;
	}
	public int getPayType(){
		return payType;
	}
	/**
	 * amount and quota are ints here, while PayRequest keeps its amount as a double. Any value,
	 * including zero or a negative number, is stored as passed.
	 */
	public void setAmount(int amount){
		this.amount = amount;
	}
	public void setChannel(String channel){
		this.channel = channel;
	}
	public String getChannel(){
		return channel;
	}
	public void setQuota(int quota){
		this.quota = quota;
	}
	
	public void setServerId(String serverId){
		this.serverId = serverId;
	}	
	public String getServerId(){
		return serverId;
	}	
		
	public void setRoleId(String roleId){
		this.roleId = roleId;
	}	
	public String getRoleId(){
		return roleId;
	}	
		
	public void setOrderNo(String orderNo){
		this.orderNo = orderNo;
	}
	public String getOrderNo(){
		return orderNo;
	}
	
	public void setNotifyUrl(String notifyUrl){
		this.notifyUrl = notifyUrl;
	}	
	public String getNotifyUrl(){
		return notifyUrl;
	}	
		
	public void setExtra(String extra){
		this.extra = extra;
	}	
	public int getAmount(){
		return amount;
	}	
	public String getExtra(){
		return extra;
	}	
	public int getQuota(){
		return quota;
	}	
}
