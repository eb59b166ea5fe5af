/*
 * Parses payment parameters from a JSON string and keeps the raw string, which toString returns.
 * On parsing, the OS flag is appended to the server ID, and both toJsonString and getPayParam
 * carry that suffixed value.
 */
package com.ucweb.db.xlib.bean;

import com.ucweb.db.xlib.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {

	private String amount;
	private String passport;
	private String serverID;
	private String paramJson;
	private String roleId;
	private String localId;
	/**
	 * Fixed for every instance; it is appended to the server ID during parsing.
	 */
	private final String os = Constants.OS_FLAG;
	public PayInfo(String json){
		paramJson = json;
		// Keys are read in order, so a missing key leaves it and every later field null.
		try {
			JSONObject payJson = new JSONObject(json);
			passport = payJson.getString("passport");
			// Server "s1" with OS flag X gives "s1_X".
			serverID = payJson.getString("serverID") + "_" + os;
			amount = payJson.getString("amount");
			roleId = payJson.getString("roleId");
			localId = payJson.getString("localId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getServerID() {
		return serverID;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public String getPassport() {
		return passport;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	
	public String toJsonString(){
		// Only serverID and passport are written; amount, roleId and localId are left out.
		JSONObject json = new JSONObject();
		try {
			json.put("serverID", serverID);
			json.put("passport", passport);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getParamJson() {
		return paramJson;
	}

	public void setParamJson(String paramJson) {
		this.paramJson = paramJson;
	}

	@Override
	public String toString() {
		// Returns the input string, so setters change nothing in this output.
		return paramJson;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}
	
	public String getPayParam(){
		// Joins the suffixed server ID, role ID and local ID with underscores, giving "s1_X_r9_7";
		// a null field appears as "null".
		return this.getServerID()+"_" + this.getRoleId() + "_" + this.getLocalId();
	}

	public String getOs() {
		return os;
	}
	
}
