package com.draratro.spe.b2b.vo.integration.odin;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Base of the Odin answers: the error details (code and description), empty when the search ran.
 */
public abstract class AbstractReply {

	private ErrorDetails errorDetails;

	public ErrorDetails getErrorDetails() {
		return errorDetails;
	}

	public void setErrorDetails(ErrorDetails errorDetails) {
		this.errorDetails = errorDetails;
	}

	/**
	 * An Odin error: 1 no records, 2 exception, 7 invalid input, 8 no ids.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class ErrorDetails {

		private Integer errorCode;
		private String errorDescription;

		public Integer getErrorCode() {
			return errorCode;
		}

		public void setErrorCode(int errorCode) {
			this.errorCode = errorCode;
		}

		public String getErrorDescription() {
			return errorDescription;
		}

		public void setErrorDescription(String errorDescription) {
			this.errorDescription = errorDescription;
		}
	}
}
