/*
 * Result codes passed in SDK callbacks, plus a lookup from negative server error codes to Chinese
 * user messages.
 */
package com.fennerix.sdk;

public class DKMResultCode {
	/**
	 * The listeners in DKMPlatform compare against SUCCESS (1); SUCCESSCODE (0) is a separate
	 * value and not interchangeable with it.
	 */
	public static final int SUCCESS = 1;
	public static final int SUCCESSCODE = 0;
	public static final int FAILURE = -1;

	/**
	 * 根据错误码（负数）返回对应的提示信息，未知错误码返回 defaultMsg
	 * @param resultCode
	 * @param defaultMsg
	 */
	public static String getMsgByResultCode(int resultCode, String defaultMsg) {

		// Error codes arrive negative, so the code is negated before matching: -10008 becomes
		// 10008 and returns the wrong-password message. The 10000 range covers account errors and
		// the 30000 range order errors; a positive or unknown code, such as 1 becoming -1, falls
		// through to defaultMsg.
		switch (0 - resultCode) {
		case 9999:
			return "系统错误";
		case 10000:
			return "参数错误";
		case 10001:
			return "用户名已经存在";
		case 10002:
			return "注册失败";
		case 10003:
			return "手机校验码不对";
		case 10004:
			return "手机号已存在";
		case 10005:
			return "发送验证码失败";
		case 10006:
			return "绑定手机失败";
		case 10007:
			return "用户不存在";
		case 10008:
			return "密码错误";
		case 10009:
			return "手机格式不正确";
		case 10010:
			return "手机、邮箱与当前不匹配";
		case 10011:
			return "修改密码的时候，新老密码一样";
		case 10012:
			return "发送验证码速度太快";
		case 10013:
			return "用户未绑定EMAIL";
		case 10014:
			return "邮箱格式不正确";
		case 10015:
			return "用户手机未绑定";
		case 10016:
			return "密码的格式错误";
		case 10017:
			return "手机号已绑定";
		case 10018:
			return "email已绑定";
		case 10019:
			return "原始密码错误";
		case 10020:
			return "修改密码的时候，原始密码跟新密码相同";

		case 30000:
			return "参数错误";
		case 30001:
			return "cp订单号错误，重复";
		case 30002:
			return "创建订单失败";
		case 30003:
			return "更新订单号失败";
		case 30004:
			return "商品不存在";
		case 30005:
			return "订单不存在";
		case 30006:
			return "订单已完成";
		case 30007:
			return "CP通知成功";
		case 30008:
			return "CP通知失败";
		case 30010:
			return "服务商通知订单为非完成状态";
		case 30011:
			return "校验码校验失败";
		case 30012:
			return "订单未完成";
		default:
			return defaultMsg;
		}
	}

}
