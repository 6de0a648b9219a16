package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * The Javadoc-style notes here sit between annotations and document them; they do not change how
 * the annotations apply.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
/** Used to ignore the fields which are not present in bean*/
@JsonInclude(JsonInclude.Include.NON_NULL)
/** Used to exclude null object while creating json from bean*/
public class UserDetail implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1307807950087013257L;
	/**
	 * No JsonProperty names are set, so JSON keys follow the bean accessor names, e.g. getUid
	 * gives "uid" and getLoginID gives "loginID".
	 */
	private String uid;
	private String firstName;
	private String middleName;
	private String lastName;
	private String mobile;
	private String siteID;
	private String loginID;
	/**
	 * Boolean wrappers allow "not reported" as null, and NON_NULL leaves such flags out of the
	 * JSON rather than writing false.
	 */
	private Boolean isActive;
	private Boolean isLockedOut;
	/**
	 * Timestamps are kept as strings exactly as received; nothing here parses or validates their
	 * format.
	 */
	private String passwordSetTimeStamp;
	private String registeredTimeStamp;
	private String createdTimeStamp;
	private String passwordExpirationTimeStamp;
	private String unlockUserTimeStamp;
	private String email;
	private String idmMiisId;

	/**
	 * The accessor order does not match the field order; Jackson works from property names, so
	 * reordering either is harmless.
	 */
	public String getPasswordSetTimeStamp() {
		return passwordSetTimeStamp;
	}

	public void setPasswordSetTimeStamp(String passwordSetTimeStamp) {
		this.passwordSetTimeStamp = passwordSetTimeStamp;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @return the unlockUserTimeStamp
	 */
	public String getUnlockUserTimeStamp() {
		return unlockUserTimeStamp;
	}

	/**
	 * @param unlockUserTimeStamp the unlockUserTimeStamp to set
	 */
	public void setUnlockUserTimeStamp(String unlockUserTimeStamp) {
		this.unlockUserTimeStamp = unlockUserTimeStamp;
	}

	/**
	 * @return the passwordExpirationTimeStamp
	 */
	public String getPasswordExpirationTimeStamp() {
		return passwordExpirationTimeStamp;
	}

	/**
	 * @param passwordExpirationTimeStamp the passwordExpirationTimeStamp to set
	 */
	public void setPasswordExpirationTimeStamp(String passwordExpirationTimeStamp) {
		this.passwordExpirationTimeStamp = passwordExpirationTimeStamp;
	}

	/**
	 * @return the createdTimeStamp
	 */
	public String getCreatedTimeStamp() {
		return createdTimeStamp;
	}

	/**
	 * @param createdTimeStamp the createdTimeStamp to set
	 */
	public void setCreatedTimeStamp(String createdTimeStamp) {
		this.createdTimeStamp = createdTimeStamp;
	}

	/**
	 * @return the registeredTimeStamp
	 */
	public String getRegisteredTimeStamp() {
		return registeredTimeStamp;
	}

	/**
	 * @param registeredTimeStamp the registeredTimeStamp to set
	 */
	public void setRegisteredTimeStamp(String registeredTimeStamp) {
		this.registeredTimeStamp = registeredTimeStamp;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the loginID
	 */
	public String getLoginID() {
		return loginID;
	}

	/**
	 * @param loginID the loginID to set
	 */
	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	/**
	 * @return the isActive
	 */
	public Boolean getIsActive() {
		return isActive;
	}

	/**
	 * @param isActive the isActive to set
	 */
	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * @return the isLockedOut
	 */
	public Boolean getIsLockedOut() {
		return isLockedOut;
	}

	/**
	 * @param isLockedOut the isLockedOut to set
	 */
	public void setIsLockedOut(Boolean isLockedOut) {
		this.isLockedOut = isLockedOut;
	}

	/**
	 * @return the siteID
	 */
	public String getSiteID() {
		return siteID;
	}

	/**
	 * @param siteID the siteID to set
	 */
	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}

	/**
	 * @return the middleName
	 */
	public String getMiddleName() {
		return middleName;
	}

	/**
	 * @param middleName the middleName to set
	 */
	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	/**
	 * @return the firstName
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName the firstName to set
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the idmMiisId
	 */
	public String getIdmMiisId() {
		return idmMiisId;
	}

	/**
	 * @param idmMiisId the idmMiisId to set
	 */
	public void setIdmMiisId(String idmMiisId) {
		this.idmMiisId = idmMiisId;
	}

}
