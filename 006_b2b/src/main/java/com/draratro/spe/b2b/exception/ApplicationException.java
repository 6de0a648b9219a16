package com.draratro.spe.b2b.exception;

import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.constants.GigyaErrorCodes;

import org.springframework.http.HttpStatus;

/**
 * A failure answered with the given status; ApiExceptionHandler writes the message name, the
 * description and the numeric code of GigyaErrorCodes of the same name, where there is one.
 */
public class ApplicationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final GigyaConstants errorMessage;
	private final String description;
	private final HttpStatus status;
	private final Integer errorCode;

	public ApplicationException(GigyaConstants errorMessage, String description, HttpStatus status) {
		super(description);
		this.errorMessage = errorMessage;
		this.description = description;
		this.status = status;
		// This is null when no GigyaErrorCodes constant shares the message's name, and the handler
		// then writes no code.
		this.errorCode = codeOf(errorMessage);
	}

	public ApplicationException(GigyaConstants errorMessage, HttpStatus status) {
		this(errorMessage, errorMessage.toString(), status);
	}

	public ApplicationException(int errorCode, String description, HttpStatus status) {
		super(description);
		// A raw numeric code has no matching message constant, so the message is always FAILURE
		// here.
		this.errorMessage = GigyaConstants.FAILURE;
		this.description = description;
		this.status = status;
		this.errorCode = errorCode;
	}

	private static Integer codeOf(GigyaConstants message) {
		// Constants are matched by name with a linear scan, and a null message throws at name().
		for (GigyaErrorCodes code : GigyaErrorCodes.values()) {
			if (code.name().equals(message.name())) {
				return code.getErrorCode();
			}
		}
		return null;
	}

	public GigyaConstants getErrorMessage() {
		return errorMessage;
	}

	public String getDescription() {
		return description;
	}

	public HttpStatus getStatus() {
		return status;
	}

	public Integer getErrorCode() {
		return errorCode;
	}
}
