package com.draratro.spe.b2b.vo.api.oauth;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Answer of /rest/login and /rest/clientLogin; validUser decides 200 or 401.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginVO {

	private String userName;
	private String uid;
	private String message;
	/**
	 * This flag is always written because NON_NULL never drops a primitive, while uid and message
	 * are left out when null.
	 */
	private boolean validUser;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isValidUser() {
		return validUser;
	}

	public void setValidUser(boolean validUser) {
		this.validUser = validUser;
	}
}
