/*
 * Holds one user's account fields and hands them to BaseData. The constructor sets the fields,
 * passes setPath the user folder and the passport, then initMap puts the eleven saved fields under
 * the keys AppUtil.readUser reads back. review, wapPayRoleLevel, fbBut, fbHomeUrl and
 * user_roleLevel are set later through setters and are never put, so a user read from its file has
 * them at 0 or empty.
 */
package com.fennerix.proxy.framework.util;

/**
 * A logged-in user as the SDK server answered; an account user is also kept as a file (AppUtil)
 * for the saved-account list.
 */
public class UserData extends BaseData {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String passport;
	private String nickname;
	private String password;
	private String sessionid;
	private String avatar;
	private String userInfo;
	private String fb_private;
	private String newuser;
	private String loginType;
	private boolean isRemember;

	/**
	 * Filled after construction through the setters below; these fields do not go into the saved
	 * map.
	 */
	private int review;
	private int wapPayRoleLevel;
	private int fbBut;
	private String fbHomeUrl = "";
	private int user_roleLevel;

	public UserData(String uid, String passport, String nickname, String password, String sessionid,
			String avatar, String userInfo, String fb_private, String newuser, String loginType,
			boolean isRemember) {
		super(AppUtil.USER_PATH);
		this.uid = uid;
		this.passport = passport;
		this.nickname = nickname;
		this.password = password;
		this.sessionid = sessionid;
		this.avatar = avatar;
		this.userInfo = userInfo;
		this.fb_private = fb_private;
		this.newuser = newuser;
		this.loginType = loginType;
		this.isRemember = isRemember;
		// initMap must stay after the assignments; called earlier, it would put null values.
		setPath(AppUtil.USER_PATH, passport);
		initMap();
	}

	@Override
	protected void initMap() {
		put("uid", uid);
		put("passport", passport);
		put("nickname", nickname);
		put("password", password);
		put("sessionid", sessionid);
		put("avatar", avatar);
		put("userInfo", userInfo);
		put("fb_private", fb_private);
		put("newuser", newuser);
		put("loginType", loginType);
		// The only boolean in the map; readUser reads it back with optBoolean.
		put("isRemember", isRemember);
	}

	public String getUid() {
		return uid;
	}

	public String getPassport() {
		return passport;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPassword() {
		return password;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getFb_private() {
		return fb_private;
	}

	public String getNewuser() {
		return newuser;
	}

	public int getReview() {
		return review;
	}

	public void setReview(int review) {
		this.review = review;
	}

	public void setWapPayRoleLevel(int wapPayRoleLevel) {
		this.wapPayRoleLevel = wapPayRoleLevel;
	}

	public void setFbBut(int fbBut) {
		this.fbBut = fbBut;
	}

	public void setFbHomeUrl(String fbHomeUrl) {
		this.fbHomeUrl = fbHomeUrl;
	}

	public void setUser_roleLevel(int user_roleLevel) {
		this.user_roleLevel = user_roleLevel;
	}
}
