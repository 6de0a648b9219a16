package com.draratro.spe.b2b.vo.exception;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Error answer: the message name, its description and, where one exists, its numeric code.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ApiErrorVO {

	private Integer errorCode;
	private String errorMessage;
	private String description;

	public ApiErrorVO(String errorMessage, String description) {
		this.errorMessage = errorMessage;
		this.description = description;
	}

	public ApiErrorVO(Integer errorCode, String errorMessage, String description) {
		this(errorMessage, description);
		this.errorCode = errorCode;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
