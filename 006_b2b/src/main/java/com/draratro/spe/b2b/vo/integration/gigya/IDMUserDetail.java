package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * One directory (IDM) entry as read by IDMService.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IDMUserDetail {

	private String userName;
	private String firstName;
	private String lastName;
	private String miisId;
	private String email;
	private String accountLockStatus;
	private String passwordLockStatus;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMiisId() {
		return miisId;
	}

	public void setMiisId(String miisId) {
		this.miisId = miisId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAccountLockStatus() {
		return accountLockStatus;
	}

	public void setAccountLockStatus(String accountLockStatus) {
		this.accountLockStatus = accountLockStatus;
	}

	public String getPasswordLockStatus() {
		return passwordLockStatus;
	}

	public void setPasswordLockStatus(String passwordLockStatus) {
		this.passwordLockStatus = passwordLockStatus;
	}
}
