package com.draratro.spe.b2b.vo.integration.idm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the directory search map (keys FName, LName, SPEUserId, Email, MIISID).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IdmUserDetail {

	@JsonProperty("FName")
	private String firstName;
	@JsonProperty("LName")
	private String lastName;
	@JsonProperty("SPEUserId")
	private String speUserId;
	@JsonProperty("Email")
	private String email;
	@JsonProperty("MIISID")
	private String miisId;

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

	public String getSpeUserId() {
		return speUserId;
	}

	public void setSpeUserId(String speUserId) {
		this.speUserId = speUserId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMiisId() {
		return miisId;
	}

	public void setMiisId(String miisId) {
		this.miisId = miisId;
	}
}
