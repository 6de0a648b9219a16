package com.draratro.spe.b2b.vo.api.gigya;

import javax.validation.constraints.NotBlank;

/**
 * Body of /gigya/searchUser.
 */
public class SearchUserVO {

	/**
	 * The name and e-mail fields are optional, so only siteId must be present and non-blank.
	 */
	private String firstName;
	private String lastName;
	private String email;
	@NotBlank(message = "siteId is required")
	private String siteId;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}
}
