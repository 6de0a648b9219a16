/*
 * Jackson-bound reply of a logout call, carrying the UID, status and status code, error code,
 * message and details, connected providers and call bookkeeping. Unknown keys are ignored, null
 * fields are left out when writing, and @JsonPropertyOrder puts UID first in the output.
 */
package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.io.Serializable;

/** Logout object from Gigya API.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "UID" })
public class LogoutVO implements Serializable {

	// Fixed version id for Java serialization of this Serializable class.
	private static final long serialVersionUID = 1L;

	// Keeps the JSON name UID, which Jackson would otherwise derive as uid from getUID.
	@JsonProperty("UID")
	private String UID;

	private String status;

	// Binds the key siteId. Data uses siteID, and Jackson matches names case-sensitively by
	// default.
	private String siteId;

	private String statusCode;

	private String logoutActiveSession;

	private String time;

	private String statusReason;

	// Typed as Integer, unlike the String errorCode in GigyaLoginResponse, so non-numeric text
	// under this key fails binding. When the key is absent the field stays null, not 0.
	private Integer errorCode;

	private String connectedProviders;

	private String callId;

	private String errorMessage;

	private String errorMessageDetails;

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrorMessageDetails() {
		return errorMessageDetails;
	}

	public void setErrorMessageDetails(String errorMessageDetails) {
		this.errorMessageDetails = errorMessageDetails;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getLogoutActiveSession() {
		return logoutActiveSession;
	}

	public void setLogoutActiveSession(String logoutActiveSession) {
		this.logoutActiveSession = logoutActiveSession;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatusReason() {
		return statusReason;
	}

	public void setStatusReason(String statusReason) {
		this.statusReason = statusReason;
	}

	public String getConnectedProviders() {
		return connectedProviders;
	}

	public void setConnectedProviders(String connectedProviders) {
		this.connectedProviders = connectedProviders;
	}

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

}
