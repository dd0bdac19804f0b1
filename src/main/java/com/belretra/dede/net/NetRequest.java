/*
 * Sends form-encoded POST requests and returns the response body as a string. Callers set the
 * domain and apiMethod, add name/value pairs with setParameter, then call callServiceDirect. The
 * parameter list is shared state that grows with each setParameter until clear() empties it, so an
 * instance reused without clear() sends the earlier pairs again. The target URL is the domain and
 * apiMethod joined as plain text, so apiMethod may carry its own query string while the parameters
 * travel in the body.
 */
package com.belretra.dede.net;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 以表单(UTF-8)方式向 domain + apiMethod 提交参数, 返回应答正文
 */
public class NetRequest {
	private String domain;
	private String apiMethod;
	/**
	 * Pairs are sent in insertion order; duplicate names are kept, and each one is sent.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	public void clear() {
		params.clear();
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setApiMethod(String apiMethod) {
		this.apiMethod = apiMethod;
	}

	public void setParameter(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Sends the accumulated pairs; the list is not cleared afterwards.
	 */
	public String callServiceDirect() throws Exception {
		return callServiceDirect(params);
	}

	public String callServiceDirect(List<NameValuePair> param) throws Exception {
		StringBuilder body = new StringBuilder();
		for (NameValuePair p : param) {
			// The separator goes before every pair except the first, so the body has no leading or
			// trailing '&'.
			if (body.length() > 0) {
				body.append('&');
			}
			// Names and values are URL-encoded as UTF-8, and a null value becomes empty: name "a
			// b" with value null gives "a+b=", and "x" with "1&2" gives "x=1%262".
			body.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(domain + apiMethod).openConnection();
		// Connecting and reading each time out after 20 seconds, which raises an exception to the
		// caller.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// getInputStream throws for HTTP error statuses, so only successful bodies are returned
		// and failures reach the caller as exceptions.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads in 4 KB chunks until the end of the stream. Decoding happens only once all bytes
		// are collected, so a multi-byte UTF-8 character split across chunks still decodes
		// correctly.
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		return bytes.toString("UTF-8");
	}
}
