package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /gigya/updateAccountInfo; blank fields are left unchanged.
 */
public class UpdateAccountVO {

	/**
	 * The uid is not validated, so only siteId must be non-blank.
	 */
	private String uid;
	/**
	 * A blank value means no change, so a name or mobile cannot be cleared through this body.
	 */
	private String firstName;
	private String lastName;
	private String middleName;
	private String mobile;
	@NotBlank(message = "siteId is required")
	private String siteId;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
