/*
 * Maps one JSON account record onto a Jackson bean. Each property is a field with a JSON name plus
 * a plain get/set pair that checks nothing. When reading, keys the class does not declare are
 * skipped, and any declared key that is absent leaves its field null. When writing, null
 * properties are left out and the names in the order list are written first. The nested "profile"
 * and "data" objects are bound into the Profile and Data types.
 */
package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Properties that this list does not name, such as data, are written after the listed ones in
 * Jackson's default order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
"lastUpdatedTimestamp",
"created",
"lastLoginTimestamp",
"oldestDataUpdated",
"profile",
"isVerified",
"createdTimestamp",
"identities",
"lastUpdated",
"emails",
"isRegistered",
"regSource",
"isActive",
"oldestDataUpdatedTimestamp",
"lastLogin",
"UID",
"registered",
"loginIDs",
"registeredTimestamp",
"loginProvider"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result {

	// Every timestamp here is an Integer. A JSON number above 2147483647 therefore cannot be
	// bound, and reading the whole Result fails instead of only this field being dropped.
	@JsonProperty("lastUpdatedTimestamp")
	private Integer lastUpdatedTimestamp;
	// Dates such as created and lastLogin are kept as the raw strings from the JSON. Nothing here
	// parses them or checks them against their numeric timestamp partners.
	@JsonProperty("created")
	private String created;
	@JsonProperty("lastLoginTimestamp")
	private Integer lastLoginTimestamp;
	@JsonProperty("oldestDataUpdated")
	private String oldestDataUpdated;
	// A missing "profile" or "data" key leaves the reference null. Callers must check for null
	// before they go into the nested object, and NON_NULL then omits it on write.
	@JsonProperty("profile")
	private Profile profile;
	@JsonProperty("data")
	private Data data;
	// Boolean wrappers keep three states: true, false, and null when the key is absent. Unboxing a
	// null one into a boolean throws NullPointerException.
	@JsonProperty("isVerified")
	private Boolean isVerified;
	@JsonProperty("createdTimestamp")
	private Integer createdTimestamp;
	@JsonProperty("lastUpdated")
	private String lastUpdated;
	@JsonProperty("isRegistered")
	private Boolean isRegistered;
	@JsonProperty("regSource")
	private String regSource;
	@JsonProperty("isActive")
	private Boolean isActive;
	@JsonProperty("oldestDataUpdatedTimestamp")
	private Integer oldestDataUpdatedTimestamp;
	@JsonProperty("lastLogin")
	private String lastLogin;
	// The JSON key is the upper-case "UID", set by this annotation on the field.
	@JsonProperty("UID")
	private String UID;
	@JsonProperty("registered")
	private String registered;
	@JsonProperty("registeredTimestamp")
	private Integer registeredTimestamp;
	@JsonProperty("loginProvider")
	private String loginProvider;

	// This accessor pair has no annotation. Jackson joins it to the annotated field because the
	// bean name "data" matches the field name.
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	@JsonProperty("lastUpdatedTimestamp")
	public Integer getLastUpdatedTimestamp() {
		return lastUpdatedTimestamp;
	}

	@JsonProperty("lastUpdatedTimestamp")
	public void setLastUpdatedTimestamp(Integer lastUpdatedTimestamp) {
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}

	@JsonProperty("created")
	public String getCreated() {
		return created;
	}

	@JsonProperty("created")
	public void setCreated(String created) {
		this.created = created;
	}

	@JsonProperty("lastLoginTimestamp")
	public Integer getLastLoginTimestamp() {
		return lastLoginTimestamp;
	}

	@JsonProperty("lastLoginTimestamp")
	public void setLastLoginTimestamp(Integer lastLoginTimestamp) {
		this.lastLoginTimestamp = lastLoginTimestamp;
	}

	@JsonProperty("oldestDataUpdated")
	public String getOldestDataUpdated() {
		return oldestDataUpdated;
	}

	@JsonProperty("oldestDataUpdated")
	public void setOldestDataUpdated(String oldestDataUpdated) {
		this.oldestDataUpdated = oldestDataUpdated;
	}

	@JsonProperty("profile")
	public Profile getProfile() {
		return profile;
	}

	@JsonProperty("profile")
	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	// The name getIsVerified gives the bean name "isVerified", the same as the field, so the field
	// and both accessors bind to the one "isVerified" key. isRegistered and isActive follow the
	// same pattern.
	@JsonProperty("isVerified")
	public Boolean getIsVerified() {
		return isVerified;
	}

	@JsonProperty("isVerified")
	public void setIsVerified(Boolean isVerified) {
		this.isVerified = isVerified;
	}

	@JsonProperty("createdTimestamp")
	public Integer getCreatedTimestamp() {
		return createdTimestamp;
	}

	@JsonProperty("createdTimestamp")
	public void setCreatedTimestamp(Integer createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	@JsonProperty("lastUpdated")
	public String getLastUpdated() {
		return lastUpdated;
	}

	@JsonProperty("lastUpdated")
	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	@JsonProperty("isRegistered")
	public Boolean getIsRegistered() {
		return isRegistered;
	}

	@JsonProperty("isRegistered")
	public void setIsRegistered(Boolean isRegistered) {
		this.isRegistered = isRegistered;
	}

	@JsonProperty("regSource")
	public String getRegSource() {
		return regSource;
	}

	@JsonProperty("regSource")
	public void setRegSource(String regSource) {
		this.regSource = regSource;
	}

	@JsonProperty("isActive")
	public Boolean getIsActive() {
		return isActive;
	}

	@JsonProperty("isActive")
	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	@JsonProperty("oldestDataUpdatedTimestamp")
	public Integer getOldestDataUpdatedTimestamp() {
		return oldestDataUpdatedTimestamp;
	}

	@JsonProperty("oldestDataUpdatedTimestamp")
	public void setOldestDataUpdatedTimestamp(Integer oldestDataUpdatedTimestamp) {
		this.oldestDataUpdatedTimestamp = oldestDataUpdatedTimestamp;
	}

	@JsonProperty("lastLogin")
	public String getLastLogin() {
		return lastLogin;
	}

	@JsonProperty("lastLogin")
	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	@JsonProperty("registered")
	public String getRegistered() {
		return registered;
	}

	@JsonProperty("registered")
	public void setRegistered(String registered) {
		this.registered = registered;
	}

	@JsonProperty("registeredTimestamp")
	public Integer getRegisteredTimestamp() {
		return registeredTimestamp;
	}

	@JsonProperty("registeredTimestamp")
	public void setRegisteredTimestamp(Integer registeredTimestamp) {
		this.registeredTimestamp = registeredTimestamp;
	}

	@JsonProperty("loginProvider")
	public String getLoginProvider() {
		return loginProvider;
	}

	@JsonProperty("loginProvider")
	public void setLoginProvider(String loginProvider) {
		this.loginProvider = loginProvider;
	}
	

}
