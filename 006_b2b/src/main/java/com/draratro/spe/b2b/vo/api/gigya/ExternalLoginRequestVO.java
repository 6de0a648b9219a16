package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /rest/login and /rest/clientLogin.
 */
public class ExternalLoginRequestVO {

	/**
	 * Whitespace-only values are refused as blank, but accepted values are not trimmed.
	 */
	@NotBlank(message = "userName is required")
	private String userName;
	@NotBlank(message = "password is required")
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
