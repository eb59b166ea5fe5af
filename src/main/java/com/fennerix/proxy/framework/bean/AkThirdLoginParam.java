/*
 * Holds the five string fields of a third-party login request and exposes them through plain
 * getters and setters. Each field starts as an empty string, so an unset field reads as "" unless
 * a setter was given null.
 */
package com.fennerix.proxy.framework.bean;

public class AkThirdLoginParam {

	private String _login_type = "";
	private String _partner_uid = "";
	private String _business_uid = "";
	private String _partner_name = "";
	private String _partner_token = "";

	public AkThirdLoginParam() {
		super();
	}

	public String getLoginType() {
		return _login_type;
	}

	/**
	 * Setters store the value as given with no check, so passing null replaces the empty-string
	 * default.
	 */
	public void setLoginType(String loginType) {
		this._login_type = loginType;
	}

	public String getPartnerUid() {
		return _partner_uid;
	}

	public void setPartnerUid(String partnerUid) {
		this._partner_uid = partnerUid;
	}

	public String getPartnerName() {
		return _partner_name;
	}

	public void setPartnerName(String partnerName) {
		this._partner_name = partnerName;
	}

	public String getPartnerToken() {
		return _partner_token;
	}

	public void setPartnerToken(String partnerToken) {
		this._partner_token = partnerToken;
	}

	public String getBusinessUid() {
		return _business_uid;
	}

	public void setBusinessUid(String businessUid) {
		this._business_uid = businessUid;
	}

	@Override
	public String toString() {
		// Joins all five fields, in declaration order, into one bracketed string.
		return "WDRoleParam [_login_type=" + _login_type + ", _partner_uid="
				+ _partner_uid + ", _business_uid=" + _business_uid
				+ ", _partner_name=" + _partner_name + ", _partner_token="
				+ _partner_token + "]";
	}
}
