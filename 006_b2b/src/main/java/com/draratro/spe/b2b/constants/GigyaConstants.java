/*
 * Holds fixed strings as enum constants: dotted API method names, a list of report measures, site
 * names with their site IDs, status words, and messages for request, site-ID and IDM outcomes.
 * Each constant keeps one string, and toString returns it in place of the constant name, so
 * printing or concatenating a constant yields its text.
 */
package com.draratro.spe.b2b.constants;

public enum GigyaConstants {

	/**
	 * Method names use namespace.method form. All but two are in the accounts namespace, and
	 * ACC_UNLOCK_METHOD adds a middle rba part. Concatenating ACC_LOGIN_METHOD yields
	 * accounts.login, while name() still yields ACC_LOGIN_METHOD.
	 */
	INIT_REGISTRATION_METHOD("accounts.initRegistration"),
	ACC_REGISTRATION_METHOD("accounts.register"),
	ACC_GETINFO_METHOD("accounts.getAccountInfo"),
	ACC_SEARCH_METHOD("accounts.search"),
	ACC_SETINFO_METHOD("accounts.setAccountInfo"),
	ACC_RESETPASSWORD_METHOD("accounts.resetPassword"),
	ACC_LOGIN_METHOD("accounts.login"),
	ACC_LOGOUT_METHOD("accounts.logout"),
	ACC_ISAVAILABLELOGINID_METHOD("accounts.isAvailableLoginID"),
	ACC_UNLOCK_METHOD("accounts.rba.unlock"),
	ACCS_GETJWT_PUBLIC_KEY_METHOD("accounts.getJWTPublicKey"),
	ACCS_GET_JWT_TOKEN_METHOD("accounts.getJWT"),
	ACC_GET_TOKEN_METHOD("socialize.getToken"),
	ACC_GET_POLICIES("accounts.getPolicies"),
	ACCS_STATS_METHOD("reports.getAccountsStats"),
	

	/**
	 * One string of seven comma-separated measure names with no spaces, so a caller needing them
	 * one by one must split on the comma.
	 */
	ALL_MEASURES("initRegistrations,registrations,finalizeRegistrations,siteLogins,emailVerifications,passwordResets,newUsers"),
	ZERO("0"),
    /**
     * Each site name here has a site-ID constant with the same prefix plus _SITEID, so the two are
     * paired by name.
     */
    SPT_SONY("portal-a.example"),
    SPHE_CONNECT("portal-b.example"),
    SONY_PICTURESSCREENERS("portal-c.example"),
    SPT_SONY_SITEID("YOUR_SITE_ID_1"),
    SPHE_CONNECT_SITEID("YOUR_SITE_ID_2"),
    SONY_PICTURESSCREENERS_SITEID("YOUR_SITE_ID_3"),
	FAILURE("FAILURE"),
	SUCCESS("SUCCESS"),
	


	/**
	 * Many messages below share their name with a GigyaErrorCodes constant, which holds a numeric
	 * code under that name, such as INVALID_LOGIN_REQUEST with 30001.
	 */
	PENDING_PWD_CHANGE("Pending Password Change."),
	SITEID_EMPTY("Unable to Process your request for the User as siteID is null or blank."),
	SITEID_INCORRECT("Unable to Process your request for the User as siteID is Incorrect."),
	USER_INACTIVE("User Not Active"),
	UID_EMPTY("UID cannot be empty"),
	SITEID_NOT_FOUND("SiteID Not found for the user."),
	RESET_PWD_FAILED("Reset password failed"),
	UNLOCK_ACCOUNT_FAILED("Unlock account failed"),
	CREATE_USER_FAILED("User creation failed"),
	SITEID_NOT_FOUND_IN_GIGYA("siteID not preset in gigya. Set the details to login"),
	EXACTLY_ONE_USER_EXISTS_IN_GIGYA("Exactly one user exists with same FirstName,LastName and Email."),
	PARTIAL_MATCH_WITH_FN_OR_LN_OR_EMAIL("Partial match exists with either same FirstName/LastName or Email."),
	NO_USER_FOUND_IN_GIGYA("No Existing users found in Gigya."),
	NO_ACCESS("Access Denied for the given user"),
	GENERAL_SECURITY_WARNING("General Security warning"),
	INVALID_LOGIN_REQUEST("Invalid Request: Unable to Login User."),
	INVALID_LOGOUT_REQUEST("Invalid Request: Unable to Logout User."),
	INVALID_REQUEST_TO_ADD_SITEID("Invalid Request: Unable to add SiteID for the user."),
	INVALID_REQUEST_TO_REMOVE_SITEID("Invalid Request: Unable to remove siteID for the user."),
	INVALID_REQUEST_NO_SITEID("Invalid Request: User does not have the requested siteID."),
	INVALID_REQUEST_TO_GETINFO("Invalid Request : Unable to get User Info."),
	INVALID_REQUEST("Invalid Request : Unable to process your request."),
	INVALID_REQUEST_TO_CREATE_USER("Invalid request Parameters : Unable to create User."),
	INVALID_REQUEST_TO_UPDATE_USER("Invalid Request: Unable to Update Info for the user."),
	UNABLE_TO_PROCESS_YOUR_REQUEST("Unable to process your request, Please try again."),
	
	
	/**
	 * These texts describe how a user compares with IDM records on first name, last name and
	 * email, from no match through one to several.
	 */
	IDM_VALID_CREDENTIALS("Existing IDM User: Valid Credentials."),
	IDM_INVALID_CREDENTIALS("Invalid credentials."),
	INACTIVE_USER_EXISTS_IN_IDM("Inactive User exists in IDM."),
	SAME_EMAIL_DIFFERENT_FN_LN("One user already exist in IDM with same Email but different Firstname and Lastname."),
	USER_EXISTS_WITH_SAME_FN_LN("More than one user already exist in IDM with same Firstname and Lastname."),
	USER_EXISTS_IN_IDM("User exists in IDM."),
	MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN("There are multiple entries in IDM with this email-id, first name and last name."),
	MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_FN_LN("There are multiple entries in IDM with same first name and last name."),
	ONE_USER_EXISTS_WITH_SAME_FN_LN("One user already exist in IDM with same Firstname and LastName but different Email."),
	USER_EXISTS_WITH_SAME_FN_LN_DIFF_EMAIL("More than one user already exist in IDM with same FirstName and LastName but different Email."),
	USER_NOT_FOUND_IN_IDM("User not found in IDM."),
	USER_EXISTS_WITH_SAME_FN_LN_EMAIL("One user already exist in IDM with same Firstname and LastName and Email."),

	ERROR_OCCURED("");

	/**
	 * Final and set only in the constructor, so a constant's text cannot change at run time.
	 */
	private final String value;

	private GigyaConstants(final String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
