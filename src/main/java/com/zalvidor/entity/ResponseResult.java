/*
 * Pairs a success flag with a raw message, and can turn one known message into a localized error
 * text for display.
 */
package com.zalvidor.entity;

/**
 * 响应结果
 *
 */
public class ResponseResult {
	
	public boolean isSuccess;
	public String msg;
	
	
	public ResponseResult() {
		super();
	}
	
	public ResponseResult(boolean isSuccess, String msg) {
		super();
		this.isSuccess = isSuccess;
		this.msg = msg;
	}

	/**
	 * Returns an empty string for any message other than the exact one matched, including a null
	 * message.
	 */
	public String getErrorMsg() {
		
		String errormsg = "";
		
		if("record already exist".equals(msg))
			errormsg = "该记录已存在";
		
		return errormsg;
		
	}

}
