package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /gigya/unlockAccount: the login ID or the UID of the account.
 */
public class UnlockAccountVO {

	/**
	 * Neither loginID nor uid is required, so a body without both still passes validation.
	 */
	private String loginID;
	private String uid;
	@NotBlank(message = "siteId is required")
	private String siteId;

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
