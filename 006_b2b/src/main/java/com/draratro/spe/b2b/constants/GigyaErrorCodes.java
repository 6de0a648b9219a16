/*
 * Gives request, site-ID and IDM outcomes fixed Integer codes, read through getErrorCode; most
 * codes sit in the 30000, 40000 and 50000 blocks marked below.
 */
package com.draratro.spe.b2b.constants;

public enum GigyaErrorCodes {
	// start from 30000
	INVALID_LOGIN_REQUEST(30001),
	INVALID_LOGOUT_REQUEST(30002),
	INVALID_REQUEST(30003),
	INVALID_REQUEST_TO_CREATE_USER(30004),
	INVALID_REQUEST_TO_UPDATE_USER(30005),
	INVALID_REQUEST_TO_ADD_SITEID(30006),
	INVALID_REQUEST_TO_REMOVE_SITEID(30008),
	INVALID_REQUEST_NO_SITEID(30008),
	INVALID_REQUEST_TO_GETINFO(30009),

	// start from 40000
	SITEID_INCORRECT(40001),
	PENDING_PWD_CHANGE(40002),
	SITEID_EMPTY(40002),
	USER_INACTIVE(40003),
	UID_EMPTY(40004),
	EXACTLY_ONE_USER_EXISTS_IN_GIGYA(40005),
	PARTIAL_MATCH_WITH_FN_OR_LN_OR_EMAIL(40006),
	NO_USER_FOUND_IN_GIGYA(40007),
	GENERAL_SECURITY_WARNING(40008),
	
	UNABLE_TO_PROCESS_YOUR_REQUEST(400),
	
	// start from 50000
	IDM_INVALID_CREDENTIALS(50001),
	SAME_EMAIL_DIFFERENT_FN_LN(50002),
	INACTIVE_USER_EXISTS_IN_IDM(50003),
	USER_EXISTS_WITH_SAME_FN_LN(50004),
	MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN(50005),
	MULTIPLE_USERS_WITH_SAME_EMAIL_IN_IDM(50006),
	ONE_USER_EXISTS_WITH_SAME_FN_LN(50007),
	USER_EXISTS_WITH_SAME_FN_LN_DIFF_EMAIL(50008),
	USER_NOT_FOUND_IN_IDM(50009);

	/**
	 * Boxed Integer, and every code here is above 127, so compare two codes with equals or after
	 * unboxing rather than with ==.
	 */
	private final Integer value;

	private GigyaErrorCodes(final Integer value) {
		this.value = value;
	}

	/**
	 * Returns the value given to the constructor, for example 30001 for INVALID_LOGIN_REQUEST.
	 */
	public Integer getErrorCode() {
		return value;
	}
}
