/*
 * Holds request parameters as BasicNameValuePair objects in insertion order; duplicates stay, and
 * an index past the end throws IndexOutOfBoundsException.
 */
package com.alvalix.service;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Ordered name/value pairs of a request.
 */
public class HttpParameter {

	private List<NameValuePair> mParams = new ArrayList<NameValuePair>();

	public void addParam(String name, String value) {
		mParams.add(new BasicNameValuePair(name, value));
	}

	public List<NameValuePair> getParamSet() {
		return mParams;
	}

	public String getParamName(int index) {
		return mParams.get(index).getName();
	}

	public String getParamValue(int index) {
		return mParams.get(index).getValue();
	}

	/** URL-encoded, as a=1&b=2. */
	public String getParamAsQuery() {
		// UTF-8 form encoding turns spaces into + and & into %26, so name "a b" and code "7&8"
		// give name=a+b&code=7%268.
		return URLEncodedUtils.format(mParams, "UTF-8");
	}
}
