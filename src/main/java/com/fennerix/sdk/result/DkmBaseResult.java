/*
 * Holds a result code and message; only the code has a getter.
 */
package com.fennerix.sdk.result;

/**
 * 结果：code 1 为成功
 */
public class DkmBaseResult {

	private int code;
	private String msg;

	public DkmBaseResult(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public int getCode() {
		return code;
	}
}
