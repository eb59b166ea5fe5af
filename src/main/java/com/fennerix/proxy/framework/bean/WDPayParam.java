/*
 * A mutable bean for one purchase that adds product, price, order and channel fields to the role
 * fields inherited from WDRoleParam. Every field starts as "" rather than null, so unset fields
 * show up as empty strings in toJsonString. gameId, gameKey and orientation have setters but no
 * getters, and leave the object only through toJsonString.
 */
package com.fennerix.proxy.framework.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase: what the game sells to the role, and the order the SDK server made for it.
 */
public class WDPayParam extends WDRoleParam {
	private String cpBill = "";
	private String productId = "";
	private String productName = "";
	private String productDesc = "";
	private String price = "";
	private String extension = "";
	private String payMonthCard = "";
	/**
	 * The server's order id; GooglePayManager puts it into the purchase payload as orderid, so it
	 * must be set before googlePay, or the payload carries "".
	 */
	private String orderID = "";
	private String uid = "";
	private String gameId = "";
	private String gameKey = "";
	private String orientation = "";
	private String payWay = "";
	private String payChannel = "";
	private String vip = "";

	public String getCpBill() {
		return cpBill;
	}

	public void setCpBill(String cpBill) {
		this.cpBill = cpBill;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getPayMonthCard() {
		return payMonthCard;
	}

	public void setPayMonthCard(String payMonthCard) {
		this.payMonthCard = payMonthCard;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public void setGameKey(String gameKey) {
		this.gameKey = gameKey;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public String getVip() {
		return vip;
	}

	/**
	 * The purchase as the wallet app's payInfo extra: the order, the role and the game's keys.
	 */
	public String toJsonString() {
		// The keys are lowercase and do not always match the field names, e.g. orderID becomes
		// "orderid" and cpBill becomes "cpbill".
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("orderid", orderID);
			json.put("serverid", getServerId());
			json.put("servername", getServerName());
			json.put("roleid", getRoleId());
			json.put("rolename", getRoleName());
			// roleLevel is a String, so rolelevel goes out as a JSON string such as "12", not as a
			// number.
			json.put("rolelevel", getRoleLevel());
			json.put("productid", productId);
			json.put("productname", productName);
			json.put("productdesc", productDesc);
			json.put("price", price);
			json.put("cpbill", cpBill);
			json.put("extension", extension);
			// payChannel is written under the key "partner", so readers of this JSON must look for
			// partner.
			json.put("partner", payChannel);
			json.put("payway", payWay);
			json.put("gameid", gameId);
			json.put("gamekey", gameKey);
			json.put("orientation", orientation);
		} catch (JSONException e) {
			// A failure is only logged; keys put before it stay, so the returned string can hold
			// only part of the fields.
			e.printStackTrace();
		}
		return json.toString();
	}
}
