package com.draratro.spe.b2b.vo.api.gigya;

/**
 * Body of /gigya/getUserType and /gigya/searchUserIDM: a directory look-up by e-mail and name.
 */
public class IdmSearchVO {

	/**
	 * Nothing here is validated, so any field may arrive null or blank.
	 */
	private String email;
	private String firstName;
	private String lastName;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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
}
