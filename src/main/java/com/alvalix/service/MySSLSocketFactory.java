/*
 * Lets Apache HttpClient open TLS sockets that trust a server by its public key: both createSocket
 * overrides go to sslContext, whose single trust manager is a PubKeyManager built from public_key.
 */
package com.alvalix.service;

import java.io.IOException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An SSLSocketFactory for HttpClient whose sockets trust only the server holding public_key.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

	/**
	 * getInstance can throw NoSuchAlgorithmException, a GeneralSecurityException, which the
	 * constructor declares.
	 */
	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	public MySSLSocketFactory(KeyStore truststore, String public_key) throws GeneralSecurityException {
		super(truststore);
		sslContext.init(null, new TrustManager[] { new PubKeyManager(public_key) }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
