package com.alvalix.service;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server only when its certificate's public key is public_key: the hex of the
 * DER-encoded (X.509 SubjectPublicKeyInfo) key, as PublicKey.getEncoded() gives it.
 */
public class PubKeyManager implements X509TrustManager {

	private final String public_key;

	public PubKeyManager(String public_key) {
		this.public_key = public_key;
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		if (chain == null || chain.length == 0) {
			throw new CertificateException("No server certificate");
		}
		String encoded = new BigInteger(1, chain[0].getPublicKey().getEncoded()).toString(16);
		if (!encoded.equalsIgnoreCase(public_key)) {
			throw new CertificateException("Server public key does not match");
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		throw new CertificateException("Client certificates are not checked here");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
