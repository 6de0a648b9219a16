package com.draratro.spe.b2b.vo.api.gigya;

import com.draratro.spe.b2b.vo.integration.gigya.SessionInfo;
import com.draratro.spe.b2b.vo.integration.gigya.UserDetail;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Answer of /gigya/login: the Gigya session and user, or just the IDM login ID.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class LoginResponseVO {

	private SessionInfo sessionInfo;
	private UserDetail userDetail;
	private String message;
	private String status;
	/**
	 * This is set for the IDM answer, where sessionInfo and userDetail stay null and are left out.
	 */
	private String loginID;
	/**
	 * The two boolean flags are always written, false included, because NON_NULL drops only null
	 * references.
	 */
	private boolean validCredentials;
	private boolean validIDMUser;

	public SessionInfo getSessionInfo() {
		return sessionInfo;
	}

	public void setSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}

	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public boolean isValidCredentials() {
		return validCredentials;
	}

	public void setValidCredentials(boolean validCredentials) {
		this.validCredentials = validCredentials;
	}

	public boolean isValidIDMUser() {
		return validIDMUser;
	}

	public void setValidIDMUser(boolean validIDMUser) {
		this.validIDMUser = validIDMUser;
	}
}
