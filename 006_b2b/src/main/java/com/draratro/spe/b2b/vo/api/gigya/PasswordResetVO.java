package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /gigya/resetPassword: without token and new password it starts a reset, with both it finishes it.
 */
public class PasswordResetVO {

	/**
	 * The login ID is not checked here for being blank.
	 */
	private String loginID;
	/**
	 * Neither field is validated, and which of them are present decides whether the reset starts
	 * or finishes.
	 */
	private String newPassword;
	private String passwordResetToken;
	@NotBlank(message = "siteId is required")
	private String siteId;

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getPasswordResetToken() {
		return passwordResetToken;
	}

	public void setPasswordResetToken(String passwordResetToken) {
		this.passwordResetToken = passwordResetToken;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
