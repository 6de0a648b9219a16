package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /gigya/createExternalUser; the two flags ask for a directory and a Gigya look-up first.
 */
public class CreateUserVO {

	/**
	 * NotBlank refuses null, empty and whitespace-only values, but the e-mail format is not
	 * checked.
	 */
	@NotBlank(message = "email is required")
	private String email;
	/**
	 * The password and names are optional as far as validation goes, since only email and siteId
	 * are checked.
	 */
	private String password;
	@NotBlank(message = "siteId is required")
	private String siteId;
	private String firstName;
	private String lastName;
	private String middleName;
	private String mobile;
	/**
	 * Both flags default to false, so a body that omits them asks for no look-up.
	 */
	private boolean checkIfInIdm;
	private boolean checkIfInGigya;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isCheckIfInIdm() {
		return checkIfInIdm;
	}

	public void setCheckIfInIdm(boolean checkIfInIdm) {
		this.checkIfInIdm = checkIfInIdm;
	}

	public boolean isCheckIfInGigya() {
		return checkIfInGigya;
	}

	public void setCheckIfInGigya(boolean checkIfInGigya) {
		this.checkIfInGigya = checkIfInGigya;
	}
}
