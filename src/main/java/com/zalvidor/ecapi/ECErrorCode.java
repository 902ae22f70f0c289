/*
 * Holds numeric server error codes as constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.zalvidor.ecapi;

public class ECErrorCode {

	public final static int SERVICE_BUSY = 3000;

	public final static int ERROR_NO_TOAST = 3003;

	public final static int ACCESS_TOKEN_EXPIRED = 2102;
	private static final String TAG = "ErrorCode";

	private ECErrorCode() {

	}
}
