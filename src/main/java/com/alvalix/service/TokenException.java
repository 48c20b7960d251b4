/*
 * Checked exception with a message; CheckResult throws it for the invalid-token code.
 */
package com.alvalix.service;

public class TokenException extends Exception {

	public TokenException(String message) {
		super(message);
	}
}
