/*
 * Collects request headers as BasicHeader objects in insertion order; getmHeaders returns the list
 * itself, so headers added later still show in it.
 */
package com.alvalix.service;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Extra request headers for HttpRequest.httpsQueryFormatJson.
 */
public class HttpHeader {

	private ArrayList<Header> mHeaders = new ArrayList<Header>();

	public void addHeader(String name, String value) {
		mHeaders.add(new BasicHeader(name, value));
	}

	public ArrayList<Header> getmHeaders() {
		return mHeaders;
	}
}
