package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /gigya/login: an e-mail (Gigya) or directory (IDM) login ID, its password and the site.
 */
public class LoginRequestVO {

	/**
	 * Only siteId is validated, so a blank login ID or password gets through as given.
	 */
	private String loginID;
	private String password;
	@NotBlank(message = "siteId is required")
	private String siteId;

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
