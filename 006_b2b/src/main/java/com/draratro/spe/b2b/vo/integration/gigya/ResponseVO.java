package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonInclude;
import java.util.List;

/**
 * Answer of the /gigya endpoints; only the fields an operation sets are written.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ResponseVO {

	private String message;
	private String status;
	private String loginID;
	private String passwordResetToken;
	private String uid;
	private String passwordSetTimeStamp;
	private String details;
	private List<UserDetail> userDetails;
	private List<IDMUserDetail> idmUserDetails;
	private String idmMessage;
	private String description;
	private String idmResponse;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLoginID() {
		return loginID;
	}

	public void setLoginID(String loginID) {
		this.loginID = loginID;
	}

	public String getPasswordResetToken() {
		return passwordResetToken;
	}

	public void setPasswordResetToken(String passwordResetToken) {
		this.passwordResetToken = passwordResetToken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPasswordSetTimeStamp() {
		return passwordSetTimeStamp;
	}

	public void setPasswordSetTimeStamp(String passwordSetTimeStamp) {
		this.passwordSetTimeStamp = passwordSetTimeStamp;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public List<UserDetail> getUserDetails() {
		return userDetails;
	}

	public void setUserDetails(List<UserDetail> userDetails) {
		this.userDetails = userDetails;
	}

	public List<IDMUserDetail> getIdmUserDetails() {
		return idmUserDetails;
	}

	public void setIdmUserDetails(List<IDMUserDetail> idmUserDetails) {
		this.idmUserDetails = idmUserDetails;
	}

	public String getIdmMessage() {
		return idmMessage;
	}

	public void setIdmMessage(String idmMessage) {
		this.idmMessage = idmMessage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIdmResponse() {
		return idmResponse;
	}

	public void setIdmResponse(String idmResponse) {
		this.idmResponse = idmResponse;
	}
}
