/*
 * Stand-in for the game platform's SDK: the answer to one request, a code (0 = done) and a text.
 */
package com.tencent.mbox.cp;

public class ResponseInfo {
	private final int code;
	private final String message;

	public ResponseInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
