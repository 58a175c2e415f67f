/*
 * One cookie queued by app code in the session. After the request runs, the servlet turns each
 * into a servlet Cookie with this key, value, domain, max age, and secure and HttpOnly settings.
 */
package com.solvavo.api.ui.structures;

import java.io.Serializable;

/**
 * A cookie queued for the response.
 */
public class DataStoreStructure implements Serializable {

	private String key;
	private String value;
	private String domain;
	/**
	 * Stays -1 unless set, and the servlet passes it on, so such a cookie ends with the browser
	 * session.
	 */
	private int maxage = -1;
	private boolean secure;
	private boolean httponly;
	private boolean setHeader;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public int getMaxage() {
		return maxage;
	}

	public void setMaxage(int maxage) {
		this.maxage = maxage;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isHttponly() {
		return httponly;
	}

	public void setHttponly(boolean httponly) {
		this.httponly = httponly;
	}

	public boolean isSetHeader() {
		return setHeader;
	}

	public void setSetHeader(boolean setHeader) {
		this.setHeader = setHeader;
	}
}
