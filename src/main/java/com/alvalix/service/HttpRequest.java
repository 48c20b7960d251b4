/*
 * Sends HTTP and HTTPS requests and returns the response body as a string. Request is the entry
 * point: it picks a transport from the method and URL scheme. When a public key string is given,
 * it uses a client or trust manager built from that key instead of the platform defaults. POST
 * bodies go out form-encoded, or as raw JSON through httpsQueryFormatJson, and httpUpload sends
 * multipart file uploads. Requests and responses are logged through Loger, and most failures are
 * printed and turned into a null result rather than thrown.
 */
package com.alvalix.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import service.library.util.Loger;

public class HttpRequest {

	private static final String TAGREQUEST = "HttpRequest : Request";

	private static final String TAGRESPONSE = "HttpRequest : Response";

	/**
	 * Request compares method against these with equals, so a value matching neither GET nor POST,
	 * POSTFILE included, leaves the result null.
	 */
	public static String GET = "GET";
	public static String POST = "POST";
	public static String POSTFILE = "POSTFILE";

	/**
	 * Returns the response body, or null when the request fails or the method is unrecognised; a
	 * POST to a URL starting with neither https nor http returns an empty string. A non-empty
	 * public_key switches to the key-based client or trust manager, while null or an empty string
	 * uses the defaults.
	 */
	public static String Request(String url, HttpParameter dataValue,
			String method, String public_key) {
		String response = null;
		if (method.equals(POST)) {
			// indexOf(...) == 0 is a prefix test; https is checked first because every https URL
			// also begins with http.
			if (url.indexOf("https") == 0) {
				if (public_key != null && !public_key.equals("")) {
					response = httpsQuery(url, dataValue, public_key);
				} else {
					response =httpsQuery(url, dataValue);
				}
			} else if (url.indexOf("http") == 0) {
				response = httpQuery(url, dataValue);
			} else {
				response = "";
			}
		} else if (method.equals(GET)) {
			try {
				// Parameters are appended after a ? only when dataValue is non-null; with null the
				// URL is requested unchanged.
				String query = dataValue == null ? "" : "?" + dataValue.getParamAsQuery();
				HttpClient hClient = (public_key != null && !public_key.equals("")) ? getNewHttpClient(public_key) : getNewHttpClient();
				// Any failure here is printed and leaves response null.
				response = EntityUtils.toString(hClient.execute(new HttpGet(url + query)).getEntity());
				Loger.I(TAGRESPONSE, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}

	@SuppressWarnings("unused")
	private static String RequestUpload(String url, HttpParameter dataValue,
			String[] filepath, String public_key) throws ClientProtocolException, IOException {
		return httpUpload(url, dataValue, filepath,public_key);
	}

	/**
	 * Form-encoded POST over a fresh DefaultHttpClient per call; null parameters are replaced with
	 * a new HttpParameter so the calls below never see null.
	 */
	private static String httpQuery(String urlPost, HttpParameter dataValue) {
		HttpPost httppost = null;
		try {
			if (dataValue == null) {
				dataValue = new HttpParameter();
			}
			httppost = new HttpPost(urlPost);
			httppost.setEntity(new UrlEncodedFormEntity(dataValue.getParamSet(),
					"UTF-8"));
			String requestParam = dataValue.getParamAsQuery();
			Loger.I(TAGREQUEST, urlPost + " : " + requestParam);
			// processing response
			HttpResponse response = new DefaultHttpClient().execute(httppost);
			String httpResponse = EntityUtils.toString(response.getEntity());
			Loger.I(TAGRESPONSE, httpResponse);
			return httpResponse;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * POST over HttpsURLConnection using buildTrustManager's result. The parameters are written as
	 * the UTF-8 body in query-string form. The response is read line by line and the lines are
	 * joined without separators, so a body with lines a and b comes back as ab.
	 */
	@SuppressLint("TrulyRandom")
	private static String httpsQuery(String urlPost, HttpParameter dataValue) {
		String httpResponse = "";
		HttpsURLConnection connection = null;
		BufferedWriter bWriter = null;
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			TrustManager[] mTrustManager = buildTrustManager();
			context.init(null, mTrustManager, new SecureRandom());
			// This replaces the process-wide default socket factory, affecting every
			// HttpsURLConnection opened afterwards, not just this one.
			HttpsURLConnection.setDefaultSSLSocketFactory(context
					.getSocketFactory());
			URL url = new URL(urlPost);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setConnectTimeout(15000 /* milliseconds */);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			if (dataValue == null) {
				dataValue = new HttpParameter();
			}
			String requestParam = dataValue.getParamAsQuery();
			Loger.I(TAGREQUEST, urlPost + " : " + requestParam);
			bWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8" ));
			bWriter.write(requestParam);
			// The body must be fully written and closed before the input stream is opened; the
			// finally block closes it again, which has no effect on a closed writer.
			bWriter.close();
			// processing response
			connection.connect();
			BufferedReader buffReader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			while (true) {
				String lineString = buffReader.readLine();
				if (lineString != null) {
					httpResponse += lineString;
				} else {
					Loger.I(TAGRESPONSE, httpResponse);
					buffReader.close();
					connection.disconnect();
					return httpResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (bWriter != null) {
				try {
					bWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Same POST as the two-argument overload, but trust is decided by the single PubKeyManager
	 * built from public_key. The socket factory is set on this connection only, leaving the global
	 * default untouched.
	 */
	@SuppressLint("TrulyRandom")
	private static String httpsQuery(String urlPost, HttpParameter dataValue, String public_key) {
		String httpResponse = "";
		HttpsURLConnection connection = null;
		BufferedWriter bWriter = null;
		try {
			 SSLContext context = SSLContext.getInstance("TLS"); 
			 TrustManager[] trust = new TrustManager[] { new PubKeyManager(public_key) }; 
			 context.init(null, trust, null);
			URL url = new URL(urlPost);
			connection = (HttpsURLConnection) url.openConnection();
			// The verifier delegates to the platform default, so hostname checks stay standard
			// even though certificate trust is custom.
			connection.setHostnameVerifier(new HostnameVerifier() {

				@Override
				public boolean verify(String hostname, SSLSession session) {
					return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
				}
			});
			connection.setSSLSocketFactory(context.getSocketFactory());
			connection.setReadTimeout(10000 /* milliseconds */);
			connection.setConnectTimeout(15000 /* milliseconds */);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			if (dataValue == null) {
				dataValue = new HttpParameter();
			}
			String requestParam = dataValue.getParamAsQuery();
			Loger.I(TAGREQUEST, urlPost + " : " + requestParam);
			bWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8" ));
			bWriter.write(requestParam);
			bWriter.close();
			// processing response
			connection.connect();
			BufferedReader buffReader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			while (true) {
				String lineString = buffReader.readLine();
				if (lineString != null) {
					httpResponse += lineString;
				} else {
					Loger.I(TAGRESPONSE, httpResponse);
					buffReader.close();
					connection.disconnect();
					return httpResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (bWriter != null) {
				try {
					bWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Posts data verbatim as a JSON body and returns the response text, or null on any failure.
	 * httpHeader must not be null. Each of its name/value pairs is set after Content-Type, so a
	 * header named Content-Type replaces the JSON type.
	 */
	public static String httpsQueryFormatJson(String urlPost, String data, HttpHeader httpHeader) {
		String httpResponse = "";
		HttpsURLConnection connection = null;
		BufferedWriter bWriter = null;
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			TrustManager[] mTrustManager = buildTrustManager();
			context.init(null, mTrustManager, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(context
					.getSocketFactory());
			URL url = new URL(urlPost);
			connection = (HttpsURLConnection) url.openConnection();
			connection.setSSLSocketFactory(context.getSocketFactory());
			// The read timeout is 100 s here, ten times that of the form-post overloads; a timeout
			// is swallowed and falls through to the final return null.
			connection.setReadTimeout(100000 /* milliseconds */);
			connection.setConnectTimeout(15000 /* milliseconds */);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			if (httpHeader.getmHeaders().size() > 0) {
				for (int i = 0; i < httpHeader.getmHeaders().size(); i++) {
					connection.setRequestProperty(
							httpHeader.getmHeaders().get(i).getName(),
							httpHeader.getmHeaders().get(i).getValue());
				}
			}
			Loger.I(TAGREQUEST, urlPost + " : " + data);
			bWriter = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8" ));
			bWriter.write(data);
			bWriter.close();
			// processing response
			connection.connect();
			// The status is logged before reading; for an error status getInputStream throws, so
			// the method returns null rather than the error body.
			Loger.E("STATUS",String.valueOf(connection.getResponseCode()));
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			while (true) {
				String lineString = buffReader.readLine();
				if (lineString != null) {
					httpResponse += lineString;
				} else {
					Loger.I(TAGRESPONSE, httpResponse);
					buffReader.close();
					connection.disconnect();
					return httpResponse;
				}
			}
		} catch (SocketTimeoutException tex) {
			// a timeout yields null without a stack trace
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (bWriter != null) {
				try {
					bWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Unlike the other senders, this one lets exceptions from building or executing the request
	 * propagate. Parameters become UTF-8 text parts in index order. Every file is added under the
	 * same part name file, so the server receives repeated file parts.
	 */
	public static String httpUpload(String urlPost, HttpParameter dataValue, String[] filepath, String public_key)
			throws ClientProtocolException, IOException {
		// HttpClient
		HttpPost httppost = new HttpPost(urlPost);
		HttpClient hClient = null;
		if (public_key != null && !public_key.equals("")) {
			hClient = getNewHttpClient(public_key);
		} else {
			hClient = getNewHttpClient();
		}
		// MultipartEntity
		MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		if (dataValue != null) {
			for (int i = 0; i < dataValue.getParamSet().size(); i++) {
				mpEntity.addPart(dataValue.getParamName(i), new StringBody(
						dataValue.getParamValue(i), Charset.forName("UTF-8")));
			}
			Loger.I(TAGREQUEST, urlPost + " : " + dataValue.getParamAsQuery());
		}
		// multi-file
		if (filepath != null) {
			for (int i = 0; i < filepath.length; i++) {
				File file = new File(filepath[i]);
				FileBody fileBody = new FileBody(file);
				mpEntity.addPart("file", fileBody);
				Loger.I(TAGREQUEST, filepath[i]);
			}
		}
		// add To Server
		httppost.setEntity(mpEntity);
		HttpResponse response = hClient.execute(httppost);
		// read response
		BufferedReader in = new BufferedReader(new InputStreamReader(response
				.getEntity().getContent(), "UTF-8"));
		String sResponse;
		StringBuilder responseContent = new StringBuilder();
		while ((sResponse = in.readLine()) != null) {
			responseContent.append(sResponse);
		}
		in.close();
		// The connection manager is shut down once the body is read, so hClient cannot be reused
		// after this.
		hClient.getConnectionManager().shutdown();
		String responseJSON = null;
		if (responseContent.toString() != null) {
			responseJSON = responseContent.toString();
			Loger.I(TAGRESPONSE, responseJSON);
		} else {
			return null;
		}
		return responseJSON;
	}
	
	// A null array makes SSLContext.init use the platform's default trust managers.
	private static TrustManager[] buildTrustManager() {
		return null;
	}

	/**
	 * Only the first and last characters are checked: {x} passes, a string with a leading space
	 * before { fails, and null or empty input returns false.
	 */
	public static boolean isJSONformatted(String strJSON) {
		if (!TextUtils.isEmpty(strJSON)) {
			if ((strJSON.startsWith("{") && strJSON.endsWith("}"))
					|| (strJSON.startsWith("[") && strJSON.endsWith("]"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds an HTTP/1.1 client with a UTF-8 content charset, plain sockets on port 80 and the
	 * library's default SSL factory on 443, behind a thread-safe connection manager. If setup
	 * throws, a bare DefaultHttpClient is returned instead.
	 */
	private static HttpClient getNewHttpClient() {
		DefaultHttpClient dClient = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			dClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
			return new DefaultHttpClient();
		}
		return dClient;
	}

	/**
	 * Same setup, but https uses MySSLSocketFactory over an empty key store loaded with null
	 * stream and password, together with public_key, plus browser-compatible hostname checks. On
	 * failure the fallback DefaultHttpClient carries none of these key-based settings.
	 */
	private static HttpClient getNewHttpClient(String public_key) {
		DefaultHttpClient dClient = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore, public_key);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			dClient = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
			return new DefaultHttpClient();
		}
		return dClient;
	}
}
