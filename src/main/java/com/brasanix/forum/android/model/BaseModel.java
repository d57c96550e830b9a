/*
 * Base class of every model here. It gives each one the result flag, the error code and one free
 * text field, and makes all of them Serializable.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * What every answer of the forum server carries: rs (1 success, 0 failure) and, on failure, the
 * error code that MCForumErrorUtil turns into a message.
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 3295871504163307917L;

	/**
	 * Defaults to 0, so an instance whose rs was never set reads as a failure.
	 */
	private int rs;
	private String errorCode;
	/**
	 * Free string shared by all subclasses; this class only stores it.
	 */
	private String pathOrContent;

	public int getRs() {
		return rs;
	}

	public void setRs(int rs) {
		this.rs = rs;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getPathOrContent() {
		return pathOrContent;
	}

	public void setPathOrContent(String pathOrContent) {
		this.pathOrContent = pathOrContent;
	}
}
