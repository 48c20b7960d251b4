package com.alvalix.service;

/**
 * Return codes of the board server; the error codes -1 to -3 are CheckResult.checkUnSuccess's.
 */
public class APPConfig {

	public static final int REUSLT_SUCCESS = 1;
	public static final int TOKEN_INVALID = -9;

	public static final String RETURN_SUCCESS = "1";
	public static final String RETURN_TOKEN_INVALID = "-9";
}
