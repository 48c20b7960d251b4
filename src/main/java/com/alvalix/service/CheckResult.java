/*
 * Turns server result codes into outcomes: the success code gives true, the invalid-token code
 * throws TokenException, and any other code gives false; checkUnSuccess maps -1, -2 and -3 to
 * messages and anything else to a generic one.
 */
package com.alvalix.service;

public class CheckResult {

	public static boolean checkSusscess(int code) throws TokenException {
		boolean result = false;
		if (code == APPConfig.REUSLT_SUCCESS) {
			result = true;
		} else if (code == APPConfig.TOKEN_INVALID) {
			throw new TokenException("token ex");
		}
		return result;
	}

	public static boolean checkSusscess(String code) throws TokenException {
		boolean result = false;
		// A null code throws NullPointerException here.
		if (code.equals(APPConfig.RETURN_SUCCESS)) {
			result = true;
		} else if (code.equals(APPConfig.RETURN_TOKEN_INVALID)) {
			throw new TokenException("token ex");
		}
		return result;
	}

	public static String checkUnSuccess(int error_code) {
		String result = "Unknow error";
		switch (error_code) {
		case -1:
			result = "Error parameter";
			break;
		case -2:
			result = "Error database";
			break;
		case -3:
			result = "Error internal";
			break;
		}
		return result;
	}
	
}
