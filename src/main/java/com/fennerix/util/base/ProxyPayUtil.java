/*
 * Groups the payment data types: an order description passed in, a result holding a RetEnum code,
 * a callback that receives a label, that result and a message, and integer flags for the payment
 * type. None of them holds logic beyond plain getters and setters, so any checks on the values
 * happen in the code that uses them.
 */
package com.fennerix.util.base;

import org.json.JSONObject;

public class ProxyPayUtil {

	/**
	 * 支付的参数，多样化、可扩展
	 *
	 */
	public static class OrderInfo {

		/**
		 * String fields default to empty strings, count to 1 and price to 0, so an unset field
		 * reads as empty rather than null. The setters accept null without checks, which replaces
		 * that default.
		 */
		private String orderId = "";
		private String goodsId = "";
		private String goodsName = "";
		private String goodsDesc = "";
		private int count = 1;
		/**
		 * Price is stored as a float, and currencyType stays "USD" until setCurrencyType is
		 * called.
		 */
		private float price = 0;
		private String currencyType = "USD";
		
		private String userId = "";
		private String serverId = "";
		private String serverName = "";
		private String roleId = "";
		private String roleName = "";
		private int roleLevel = 0;
		private String roleVip = "";

		private String channelList = "";
		/**
		 * Unlike the string fields, the extra channel parameters default to null, so readers must
		 * check them before use.
		 */
		private JSONObject channelExtParam = null;
		private String channelNotifyUrl = "";
		private String cpOrderId = "";
		private String cpExtParam = "";
		private String cpPayNotifyUrl = "";

		public String getOrderId() {
			return orderId;
		}

		public String getGoodsId() {
			return goodsId;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getGoodsDesc() {
			return goodsDesc;
		}

		public int getCount() {
			return count;
		}

		public float getPrice() {
			return price;
		}

		public String getServerId() {
			return serverId;
		}

		public String getServerName() {
			return serverName;
		}

		public String getUserId() {
			return userId;
		}

		public String getRoleId() {
			return roleId;
		}

		public String getRoleName() {
			return roleName;
		}

		public int getRoleLevel() {
			return roleLevel;
		}

		public String getRoleVip() {
			return roleVip;
		}

		public String getChannelList() {
			return channelList;
		}

		public JSONObject getChannelExtParam() {
			return channelExtParam;
		}

		public String getChannelNotifyUrl() {
			return channelNotifyUrl;
		}

		public String getCpOrderId() {
			return cpOrderId;
		}

		public String getCpExtParam() {
			return cpExtParam;
		}

		public String getCpPayNotifyUrl() {
			return cpPayNotifyUrl;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}

		public void setGoodsDesc(String goodsDesc) {
			this.goodsDesc = goodsDesc;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public void setServerId(String serverId) {
			this.serverId = serverId;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public void setRoleId(String roleId) {
			this.roleId = roleId;
		}

		public void setRoleName(String roleName) {
			this.roleName = roleName;
		}

		public void setRoleLevel(int roleLevel) {
			this.roleLevel = roleLevel;
		}

		public void setRoleVip(String roleVip) {
			this.roleVip = roleVip;
		}

		public void setChannelList(String channelList) {
			this.channelList = channelList;
		}

		public void setChannelExtParam(JSONObject channelExtParam) {
			this.channelExtParam = channelExtParam;
		}

		public void setChannelNotifyUrl(String channelNotifyUrl) {
			this.channelNotifyUrl = channelNotifyUrl;
		}

		public void setCpOrderId(String cpOrderId) {
			this.cpOrderId = cpOrderId;
		}

		public void setCpExtParam(String cpExtParam) {
			this.cpExtParam = cpExtParam;
		}

		public void setCpPayNotifyUrl(String cpPayNotifyUrl) {
			this.cpPayNotifyUrl = cpPayNotifyUrl;
		}

		public String getCurrencyType() {
			return currencyType;
		}

		public void setCurrencyType(String currencyType) {
			this.currencyType= currencyType;
		}

	}

	/**
	 * 结果数据类 用于封装 支付返回的
	 */
	public static class PayResult {
		/**
		 * A new result reports UNKONW until setRetCode is called.
		 */
		private RetEnum retCode = RetEnum.UNKONW;

		public RetEnum getRetCode() {
			return retCode;
		}

		public void setRetCode(RetEnum retCode) {
			this.retCode = retCode;
		}

	}

	/**
	 * 返回结果回调接口
	 */
	public interface PayRetCallback {
		/**
		 * call back result
		 */
		public void onPayResult(String payLabel, PayResult payResult, String retMsg);
	}

	/**
	 * 支付结果码
	 */
	public enum RetEnum {
		SUCCESS,
		CANCEL,
		DEALING,
		PARSE_FAIL,
		PAY_FAIL,
		NETWORK_FAIL,
		UNKONW
	}

	/**
	 * The type constants are distinct bits, so PAYTYPEALL is 1 | 2 = 3 and a type value can be
	 * tested per bit, for example (3 & PAYTYPEAKPAY) != 0.
	 */
	public static final int PAYTYPECHANNEL = 1;
	public static final int PAYTYPEAKPAY = 2;
	public static final int PAYTYPEALL = PAYTYPECHANNEL | PAYTYPEAKPAY;

}
