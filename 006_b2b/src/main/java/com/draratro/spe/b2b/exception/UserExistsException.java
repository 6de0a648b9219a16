package com.draratro.spe.b2b.exception;

import com.draratro.spe.b2b.vo.integration.gigya.UserDetail;

import java.util.List;

import org.springframework.http.HttpStatus;

/**
 * A user to be created already exists, in Gigya or (idmUser) in the directory; the answer lists
 * the users found.
 */
public class UserExistsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String errorMessage;
	private final String description;
	private final List<UserDetail> userDetails;
	private final HttpStatus status;
	/**
	 * This field is not final and the constructor does not set it, so it is false unless
	 * setIdmUser is called before the throw.
	 */
	private boolean idmUser;

	public UserExistsException(String errorMessage, String description, List<UserDetail> userDetails, HttpStatus status) {
		super(description);
		this.errorMessage = errorMessage;
		this.description = description;
		// The list is kept as passed, so later changes by the caller show in the answer.
		this.userDetails = userDetails;
		this.status = status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getDescription() {
		return description;
	}

	public List<UserDetail> getUserDetails() {
		return userDetails;
	}

	public HttpStatus getStatus() {
		return status;
	}

	public boolean isIdmUser() {
		return idmUser;
	}

	public void setIdmUser(boolean idmUser) {
		this.idmUser = idmUser;
	}
}
