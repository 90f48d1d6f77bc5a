/*
 * Holds a timestamp server's URL and optional credentials, storing null credentials as empty
 * strings so their getters never return null.
 */
package com.dravomex.dynamicpdf;

/** A timestamp server (RFC 3161): its URL and optional credentials. */
public class TimestampServer {

	private final String url;
	private final String userName;
	private final String password;

	public TimestampServer(String url) {
		this(url, "", "");
	}

	public TimestampServer(String url, String userName, String password) {
		this.url = url;
		this.userName = userName == null ? "" : userName;
		this.password = password == null ? "" : password;
	}

	public String getUrl() {
		return url;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}
