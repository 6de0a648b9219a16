/*
 * Wraps the Gigya accounts API for login, account lookup and update, the two-step password reset,
 * unlock, search and registration. Each public method checks the caller's apiKey and builds a
 * GSObject of parameters. It sends a request signed with the static secretKey and treats errorCode
 * 0 as success. Response data is mapped into VOs through AppJsonUtil; other codes become an
 * ApplicationException carrying an HTTP status. Some flows chain calls: updates first read
 * isActive, an unlock then writes the unlock time, a search tries a full match before a partial
 * one, and the reset token from changePasswordGigyaIntitiate feeds changePasswordGigyaFinal.
 */
package com.draratro.spe.b2b.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.gigya.socialize.GSKeyNotFoundException;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.GSRequest;
import com.gigya.socialize.GSResponse;
import com.gigya.socialize.SigUtils;
import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.constants.LoadProperties;
import com.draratro.spe.b2b.exception.ApplicationException;
import com.draratro.spe.b2b.util.AppJsonUtil;
import com.draratro.spe.b2b.util.AppStringUtils;
import com.draratro.spe.b2b.util.DateFormatsEnum;
import com.draratro.spe.b2b.util.DateUtil;
import com.draratro.spe.b2b.vo.api.gigya.AccountInfoVO;
import com.draratro.spe.b2b.vo.api.gigya.CreateUserVO;
import com.draratro.spe.b2b.vo.api.gigya.LoginRequestVO;
import com.draratro.spe.b2b.vo.api.gigya.LoginResponseVO;
import com.draratro.spe.b2b.vo.api.gigya.PasswordResetVO;
import com.draratro.spe.b2b.vo.api.gigya.SearchUserVO;
import com.draratro.spe.b2b.vo.api.gigya.UnlockAccountVO;
import com.draratro.spe.b2b.vo.api.gigya.UpdateAccountVO;
import com.draratro.spe.b2b.vo.integration.gigya.Data;
import com.draratro.spe.b2b.vo.integration.gigya.GigyaAccountInfo;
import com.draratro.spe.b2b.vo.integration.gigya.GigyaLoginResponse;
import com.draratro.spe.b2b.vo.integration.gigya.Profile;
import com.draratro.spe.b2b.vo.integration.gigya.ResponseVO;
import com.draratro.spe.b2b.vo.integration.gigya.Result;
import com.draratro.spe.b2b.vo.integration.gigya.SearchResults;
import com.draratro.spe.b2b.vo.integration.gigya.SessionInfo;
import com.draratro.spe.b2b.vo.integration.gigya.UserDetail;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.text.ParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.DependsOn;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * The class is created only after the bean named loadProperties; the static fields below read
 * LoadProperties when the class is initialised.
 */
@Service
@DependsOn("loadProperties")
public class GigyaApiService {
	private static final Logger LOGGER = LoggerFactory.getLogger(GigyaApiService.class);

	/**
	 * Every method takes its own apiKey parameter, which hides this field, so requests always use
	 * the key the caller passes in.
	 */
	final static String apiKey = LoadProperties.getGigyaApiKey();
	/**
	 * Signs every request built in this class and is also the key used to check the UID signature
	 * returned by a login.
	 */
	final static String secretKey = LoadProperties.getGigyaSecretKey();
	final static String spt_PasswordExpiry = LoadProperties.getGigyaSecretKey(); 
	final static String sphe_PasswordExpiry = LoadProperties.getGigyaSecretKey(); 
	final static String screeners_PasswordExpiry = LoadProperties.getGigyaSecretKey();
	/**
	 * Prefix written into log lines as "GigyaService [methodName]"; it is not taken from the real
	 * class name.
	 */
	private static final String CLASS_NAME = "GigyaService";

	/**
	 * Method is to throwError if apikey is not exists 
	 * @param apiKey
	 */
	private void throwErrorIfNotApikeyExists( String apiKey) {
		
		// isBlank counts null, empty and whitespace-only keys as missing. Each of them ends the
		// call with a BAD_REQUEST ApplicationException before any remote request is made.
		if(StringUtils.isBlank(apiKey)) {
			LOGGER.info("validateIfApikeyExists, APIkey is blank");
			throw new ApplicationException(GigyaConstants.SITEID_INCORRECT, 
					GigyaConstants.SITEID_INCORRECT.toString(), 
					HttpStatus.BAD_REQUEST);
		}
	}
	
	/**
	 * Method to validate the user credentials
	 * @param loginVO
	 * @param apiKey
	 * @return
	 * @throws InvalidKeyException
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 * @throws ParseException
	 */
	public LoginResponseVO loginUser(final LoginRequestVO loginVO,  String apiKey) throws InvalidKeyException,
			JsonParseException, JsonMappingException, IOException, ParseException {

		String methodName = "loginUser";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		// Runs before any parameters are built, so a blank key never leads to a remote call.
		throwErrorIfNotApikeyExists(apiKey);

		GigyaLoginResponse gigyaLoginResponse = new GigyaLoginResponse();
		SessionInfo sessionInfoVO = new SessionInfo();
		LoginResponseVO responseLoginVO = new LoginResponseVO();
		// include=data asks for the custom data block, which setUserDetailToResponse reads for
		// siteID, middle name and the password timestamps; cid carries the caller's site id.
		GSObject paramslogin = new GSObject();
		paramslogin.put("loginID", loginVO.getLoginID());
		paramslogin.put("password", loginVO.getPassword());
		paramslogin.put("include", "data");
		paramslogin.put("cid", loginVO.getSiteId());
		

		// The request is signed and sent at once. A response comes back even when the API reports
		// an error, so the error code must be checked before any data is read.
		GSResponse loginResponse = sendGSRequest(apiKey, 
				GigyaConstants.ACC_LOGIN_METHOD.toString(), 
				paramslogin);
		// The JSON is taken before the error check and is used only on the success path.
		String jsonString = loginResponse.getData().toJsonString();
		LOGGER.info(CLASS_NAME + " [" + methodName + "] loginResponse errorCode...." + loginResponse.getErrorCode());

		// Any non-zero code skips all mapping and ends in an UNAUTHORIZED ApplicationException
		// carrying the response's error details.
		if (loginResponse.getErrorCode() == 0) {

			// if there is no error on response map it
			gigyaLoginResponse = (GigyaLoginResponse) AppJsonUtil.toObjectFromJson(jsonString, GigyaLoginResponse.class);
			// validate the signature key of user signature
			boolean valid = validateUserSignature(gigyaLoginResponse);
			// The signature result is only logged here; the response below is built the same way
			// whatever value it has.
			LOGGER.info("Is Valid Signature {}", valid);
			// set all the user details
			UserDetail userDetailVO = setUserDetailToResponse(gigyaLoginResponse);
			// set the sessionInfoVO details
			sessionInfoVO.setCookieName(gigyaLoginResponse.getSessionInfo().getCookieName());
			// The session cookie name and value from the login response are handed back to the
			// caller unchanged.
			sessionInfoVO.setCookieValue(gigyaLoginResponse.getSessionInfo().getCookieValue());
			responseLoginVO.setSessionInfo(sessionInfoVO);
			responseLoginVO.setUserDetail(userDetailVO);
			responseLoginVO.setMessage(GigyaConstants.SUCCESS.name());
			responseLoginVO.setStatus(GigyaConstants.SUCCESS.toString());
			// loginID is echoed from the request, while userDetail.loginID holds the profile
			// e-mail, so the two may differ.
			responseLoginVO.setLoginID(loginVO.getLoginID());
			responseLoginVO.setValidCredentials(true);
			// On this path valid credentials are always true and the IDM flag is always false;
			// failures never reach here because they throw.
			responseLoginVO.setValidIDMUser(false);
			return responseLoginVO;

		} else {
			// if there is an error on response , send user credentials failure
			LOGGER.error("Got error on User Login: ");

			// Error details from the response become the exception message, with HTTP 401 as the
			// status.
			throw new ApplicationException(GigyaConstants.FAILURE, 
					loginResponse.getErrorDetails().toString(), 
					HttpStatus.UNAUTHORIZED);
		}
	}

	public boolean validateUserSignature(GigyaLoginResponse gigyaLoginResponse)
			throws InvalidKeyException, UnsupportedEncodingException {
		// SigUtils recomputes the signature from UID and signatureTimestamp with secretKey and
		// compares it with UIDSignature. InvalidKeyException comes from a secret that cannot be
		// used as a key.
		boolean valid = SigUtils.validateUserSignature(gigyaLoginResponse.getUID(),
				gigyaLoginResponse.getSignatureTimestamp(), secretKey, gigyaLoginResponse.getUIDSignature());
		return valid;
	}

	public GSResponse sendGSRequest(String apiKey, String apiMethod, GSObject clientParams) {

		// Builds a new request on each call; the final true makes the SDK send it over HTTPS.
		// Every caller then checks getErrorCode itself.
		GSRequest loginRequest = new GSRequest(apiKey, 
				secretKey, 
				apiMethod, 
				clientParams, 
				true);
		GSResponse loginResponse = loginRequest.send();
		return loginResponse;
	}

	public GSResponse sendGSRequest(String apiKey, String apiMethods) {

		// Overload with no parameters, used by createUser for initRegistration, whose response
		// supplies the regToken.
		GSRequest loginRequest = new GSRequest(apiKey, 
				secretKey, 
				apiMethods, 
				true);
		GSResponse loginResponse = loginRequest.send();
		return loginResponse;
	}

	private UserDetail setUserDetailToResponse(GigyaLoginResponse gigyaLoginResponse) throws ParseException {
		// The profile e-mail becomes loginID. getProfile and getData are used without null checks,
		// so the mapped response must contain both; loginUser asks for data through include=data.
		UserDetail userDetailVO = new UserDetail();
		userDetailVO.setFirstName(gigyaLoginResponse.getProfile().getFirstName());
		userDetailVO.setLoginID(gigyaLoginResponse.getProfile().getEmail());
		userDetailVO.setLastName(gigyaLoginResponse.getProfile().getLastName());
		userDetailVO.setUid(gigyaLoginResponse.getUID());
		// The registered timestamp from the response is rewritten as a YYYY_MM_DD_HH_MM string.
		String dateStrFromTimestamp = DateUtil.getDateStrFromTimestamp(gigyaLoginResponse.getRegistered(),
				DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);
		userDetailVO.setRegisteredTimeStamp(dateStrFromTimestamp);
		// set the siteID
		if (null != gigyaLoginResponse.getData().getSiteID()) {
			userDetailVO.setSiteID(gigyaLoginResponse.getData().getSiteID());
		}
		// set the middleName
		if (null != gigyaLoginResponse.getData().getMiddleName()) {
			userDetailVO.setMiddleName(gigyaLoginResponse.getData().getMiddleName());
		}
		if (null != gigyaLoginResponse.getData().getPasswordExpirationTimeStamp()) {
			userDetailVO.setPasswordExpirationTimeStamp(gigyaLoginResponse.getData().getPasswordExpirationTimeStamp());
		}
		if (null != gigyaLoginResponse.getData().getPasswordUpdateTimeStamp()) {
			// The stored passwordUpdateTimeStamp is exposed to callers under the name
			// passwordSetTimeStamp.
			userDetailVO.setPasswordSetTimeStamp(gigyaLoginResponse.getData().getPasswordUpdateTimeStamp());
		}
		return userDetailVO;
	}
	
    /* Method is to check whether the user isActive or not 
     * Param uid
     */
	
	private String isUserActiveWithUID(String uid, String apiKey) throws GSKeyNotFoundException {

		String methodName = "isUserActiveWithUID";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");

		// The result can take three kinds of value. It is "true" or "false" from isActive, the
		// error details string when the API call fails, or "" when isActive holds any other text.
		// Callers compare it case-insensitively.
		String isActive = "";

		GSObject paramsGetAccountInfo = new GSObject();
		// No include list is sent; only isActive is read from the returned data.
		paramsGetAccountInfo.put("UID", uid);

		GSResponse getAccountInfoResponse =  sendGSRequest(apiKey, 
				GigyaConstants.ACC_GETINFO_METHOD.toString(), 
				paramsGetAccountInfo);

		if (getAccountInfoResponse.getErrorCode() == 0) {

			// GSObject.get throws GSKeyNotFoundException when isActive is absent, and the method
			// lets that propagate.
			if (getAccountInfoResponse.getData().get("isActive").toString().equalsIgnoreCase("true")) {
				isActive = "true";
			}
			if (getAccountInfoResponse.getData().get("isActive").toString().equalsIgnoreCase("false")) {
				isActive = "false";
			}
		} else {

			LOGGER.info("Got error on getAccountInfoResponse: " + getAccountInfoResponse.getErrorDetails());
			// Error details are returned in place of a flag; updateAccount and updateSiteID then
			// report that text as the failure message.
			isActive = getAccountInfoResponse.getErrorDetails();
		}
		return isActive;
	}
	
	/**Retrieves information about a GIGYA user account.
	 * @param uid
	 * @param apiKey
	 * @return
	 * @throws GSKeyNotFoundException
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 * @throws ParseException
	 */
	public ResponseVO getAccountInfo(String uid, String apiKey ) throws GSKeyNotFoundException, 
	JsonParseException, JsonMappingException, IOException, ParseException {

		String methodName = "getAccountInfo";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available

		// Set from isActive rather than from whether the account was found; a missing account
		// takes the error branch instead.
		boolean userExists = false;
		boolean islockedOut = false;

		ResponseVO accountInforesponseVO = new ResponseVO();
		UserDetail userdetailVO = new UserDetail();
		GSObject paramsGetAccountInfo = new GSObject();
		paramsGetAccountInfo.put("UID", uid);
		// extraProfileFields adds phones and address to the profile, which the mobile mapping
		// below relies on.
		paramsGetAccountInfo.put("include", "identities-all,loginIDs,profile,data,isLockedOut");
		paramsGetAccountInfo.put("extraProfileFields", "phones,address");

		GSResponse getAccountInfoResponse = sendGSRequest(apiKey, 
				GigyaConstants.ACC_GETINFO_METHOD.toString(), 
				paramsGetAccountInfo);
		String jsonString = getAccountInfoResponse.getData().toJsonString();
		
		LOGGER.info("getAccountInfoResponse: " + jsonString);
		// Starts as "", so without a stored update time passwordSetTimeStamp ends up "" rather
		// than unset, since the later check only rejects null.
		String updateFlagTimeStamp = "";
		if (getAccountInfoResponse.getErrorCode() == 0) {

			jsonString = getAccountInfoResponse.getData().toJsonString();
			GigyaLoginResponse getAccountInfoResponseVO = (GigyaLoginResponse) AppJsonUtil.toObjectFromJson(jsonString, GigyaLoginResponse.class);


			if (getAccountInfoResponseVO.getData().getPasswordUpdateTimeStamp() != null) {

				// Parses the stored value and formats it back with the same YYYY_MM_DD_HH_MM
				// pattern; a value that does not fit that pattern throws ParseException.
				Date dateFromStr = DateUtil.getDateFromTimestamp(
						getAccountInfoResponseVO.getData().getPasswordUpdateTimeStamp(),
						DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);

				updateFlagTimeStamp = DateUtil.getFormattedDate(
						DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM,
						dateFromStr);
			}
			
			// isActive and isLockedOut are read from the raw GSObject; either key missing throws
			// GSKeyNotFoundException.
			if (getAccountInfoResponse.getData().get("isActive").toString().equalsIgnoreCase("true")) {
				userExists = true;
			}
			if (getAccountInfoResponse.getData().get("isLockedOut").toString().equalsIgnoreCase("true")) {
				islockedOut = true;
			}
			userdetailVO.setIsActive(userExists);
			userdetailVO.setIsLockedOut(islockedOut);

			// Each profile or data field is copied only when present, leaving the UserDetail
			// default otherwise.
			if (getAccountInfoResponseVO.getProfile().getEmail() != null)
				userdetailVO.setLoginID(getAccountInfoResponseVO.getProfile().getEmail());
			if (getAccountInfoResponseVO.getData().getSiteID() != null)
				userdetailVO.setSiteID(getAccountInfoResponseVO.getData().getSiteID().toString());
			if (getAccountInfoResponseVO.getProfile().getFirstName() != null)
				userdetailVO.setFirstName(getAccountInfoResponseVO.getProfile().getFirstName());
			if (getAccountInfoResponseVO.getProfile().getLastName() != null)
				userdetailVO.setLastName(getAccountInfoResponseVO.getProfile().getLastName());
			if (getAccountInfoResponseVO.getData().getMiddleName() != null)
				userdetailVO.setMiddleName(getAccountInfoResponseVO.getData().getMiddleName());
			if (getAccountInfoResponseVO.getData().getPasswordExpirationTimeStamp() != null)
				userdetailVO
						.setPasswordExpirationTimeStamp(getAccountInfoResponseVO.getData().getPasswordExpirationTimeStamp());
			if (getAccountInfoResponseVO.getData().getUnlockUserTimeStamp() != null) {
				// The stored unlock time, written by unlockAccount through unlockUserTimeStamp, is
				// converted to the YYYY_MM_DD_HH_MM form.
				String unlockTimeStamp = DateUtil.getDateStrFromTimestamp(getAccountInfoResponseVO.getData().getUnlockUserTimeStamp(),
						DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);
				userdetailVO.setUnlockUserTimeStamp(unlockTimeStamp);
			}
			// Presence is checked on the mapped VO, but the value is read from the raw response at
			// profile.phones.default.
			if (getAccountInfoResponseVO.getProfile().getPhones() != null) {
				if (getAccountInfoResponseVO.getProfile().getPhones().getDefaultz() != null)
					userdetailVO.setMobile(getAccountInfoResponse.getData().getObject("profile").getObject("phones")
							.get("default").toString());
			}
			// update the passwordSetTimeStamp
			if (updateFlagTimeStamp != null)
				userdetailVO.setPasswordSetTimeStamp(updateFlagTimeStamp);

			// update the accountResponseVo with getAccountinfo vo details
			accountInforesponseVO.setMessage(GigyaConstants.SUCCESS.name());
			// Message uses the constant's name() and status its toString(); the same pairing is
			// used by the other success responses.
			accountInforesponseVO.setStatus(GigyaConstants.SUCCESS.toString());
			// The single account is wrapped in a one-element list so the response has the same
			// shape as search results.
			List<UserDetail> userDetails = new ArrayList<>();
			userDetails.add(userdetailVO);
			accountInforesponseVO.setUserDetails(userDetails);

			return accountInforesponseVO;
		} else {
			// if there is an error on response, fail the request
			LOGGER.error("Got error on User Login: " + getAccountInfoResponse.getErrorDetails());

			// Any non-zero error code ends here with HTTP 422 and the API's error details as the
			// message.
			throw new ApplicationException(GigyaConstants.FAILURE, 
					getAccountInfoResponse.getErrorDetails(), 
					HttpStatus.UNPROCESSABLE_ENTITY);

		}

	}
	

	/*
	 * Updates a GIGYA user account.
	 * param updateAccountInfoVO
	 */
	public ResponseVO updateAccount(final UpdateAccountVO updateAccountInfoVO, String apiKey ) throws GSKeyNotFoundException {

		String methodName = "updateAccount";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available

		ResponseVO updateAccountResponseVO = new ResponseVO();

		GSObject paramsSetAccountInfo = new GSObject();
		paramsSetAccountInfo.put("uid", updateAccountInfoVO.getUid());

		GSObject profile = new GSObject();
		
		// isNotBlank already rejects null, so null, empty and whitespace values are simply not
		// added to profile.
		if ((updateAccountInfoVO.getFirstName() != null) && StringUtils.isNotBlank(updateAccountInfoVO.getFirstName()) )
			profile.put("firstName", updateAccountInfoVO.getFirstName());
		if ((updateAccountInfoVO.getLastName() != null) && StringUtils.isNotBlank(updateAccountInfoVO.getLastName()))
			profile.put("lastName", updateAccountInfoVO.getLastName());
		// The dotted key places the mobile number under the profile's phones as its default entry.
		if ( (updateAccountInfoVO.getMobile() != null) && StringUtils.isNotBlank(updateAccountInfoVO.getMobile()))
			profile.put("phones.default", updateAccountInfoVO.getMobile());

		
		GSObject data = new GSObject();
		if ( (updateAccountInfoVO.getMiddleName() != null) &&  StringUtils.isNotBlank(updateAccountInfoVO.getMiddleName()))

			data.put("middleName", updateAccountInfoVO.getMiddleName());
		// data and profile are both attached even when empty, so the update request is the same
		// shape whichever fields were supplied.
		paramsSetAccountInfo.put("data", data);

		paramsSetAccountInfo.put("profile", profile);

		// The write happens only after a separate activity lookup, so each update makes two remote
		// calls.
		String isUserActive = isUserActiveWithUID(updateAccountInfoVO.getUid(), apiKey);

		if ("true".equalsIgnoreCase(isUserActive)) {

			// Built directly rather than through sendGSRequest, with the same key, secret and
			// HTTPS flag.
			GSRequest setAccountInforequest = new GSRequest(apiKey,
					secretKey, 
					GigyaConstants.ACC_SETINFO_METHOD.toString(), 
					paramsSetAccountInfo, 
					true);
			GSResponse setAccountInfoResponse = setAccountInforequest.send();
			String jsonString = setAccountInfoResponse.getData().toJsonString();
			LOGGER.info(CLASS_NAME + " [" + methodName + "] Set AccountInfoResponse...." + jsonString);
			if (setAccountInfoResponse.getErrorCode() == 0) {

				updateAccountResponseVO.setStatus(GigyaConstants.SUCCESS.toString());
				updateAccountResponseVO.setMessage(GigyaConstants.SUCCESS.name());
				return updateAccountResponseVO;

			} else {

				throw new ApplicationException(GigyaConstants.FAILURE, 
						setAccountInfoResponse.getErrorDetails(), 
						HttpStatus.UNPROCESSABLE_ENTITY);
			}
		} else if ("false".equalsIgnoreCase(isUserActive)) {

			// An inactive account is a client error (400), kept apart from API failures, which use
			// 422.
			throw new ApplicationException(GigyaConstants.USER_INACTIVE, 
					GigyaConstants.USER_INACTIVE.toString(), 
					HttpStatus.BAD_REQUEST);

		} else {

			// Reached when the lookup failed or isActive held neither value; the message is the
			// error details or "".
			throw new ApplicationException(GigyaConstants.FAILURE, 
					isUserActive, 
					HttpStatus.UNPROCESSABLE_ENTITY);
		}

	}


	/*
	 * Updates a GIGYA user account with password expire timestamp.
	 * param uid
	 * param passwordExpiryTimeStamp
	 * param apikey
	 */
	
	public String updatePasswordChangeTimeStamp(final String uid, final String passwordExpiryTimeStamp,
			String apiKey ) {

		String methodName = "updatePasswordChangeTimeStamp";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available

		// The current time in YYYY_MM_DD_HH_MM form is stored as the password update time.
		String passwordChangeTime = DateUtil.getCurrentDate(DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);
		
		String passwordChangeTimeResponse = null;

		GSObject paramsSetAccountInfo = new GSObject();
		paramsSetAccountInfo.put("uid", uid);

		GSObject data = new GSObject();
		// With a null expiry the data block stays empty, the request carries only the uid, and a
		// zero error code still returns "success".
		if (passwordExpiryTimeStamp != null) {
			data.put("passwordUpdateTimeStamp", passwordChangeTime);
			data.put("passwordExpirationTimeStamp", passwordExpiryTimeStamp);
		}
		paramsSetAccountInfo.put("data", data);

		GSRequest setAccountInforequest = new GSRequest(	apiKey, 
				secretKey, 
				GigyaConstants.ACC_SETINFO_METHOD.toString(), 
				paramsSetAccountInfo, 
				true);
		GSResponse setAccountInfoResponse = setAccountInforequest.send();
		String jsonString = setAccountInfoResponse.getData().toJsonString();
		LOGGER.info(
				CLASS_NAME + " [" + methodName + "] Set updatePasswordChangeTimeStamp...." + jsonString);
		if (setAccountInfoResponse.getErrorCode() == 0) {

			passwordChangeTimeResponse = "success";

			LOGGER.info(
					CLASS_NAME + " [" + methodName + "] Set updatePasswordChangeTimeStamp...." + jsonString);
			return passwordChangeTimeResponse;

		} else {

			// Failures surface as RESET_PWD_FAILED with HTTP 422, unlike unlockUserTimeStamp,
			// which returns the error text.
			throw new ApplicationException(GigyaConstants.RESET_PWD_FAILED, 
					setAccountInfoResponse.getErrorDetails(), 
					HttpStatus.UNPROCESSABLE_ENTITY);
		}
	}

	/*
	 * Updates a GIGYA user account with the unlock timestamp.
	 * 
	 * param uid
	 * param loginId
	 * param unlockUserTimeStamp
	 * param apikey
	 */
	@SuppressWarnings("unused")
	public String unlockUserTimeStamp(final String uid, String loginId,  Object unlockUserTimeStamp,
			String apiKey ) {

		String methodName = "unlockUserTimeStamp";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available

		// Returns "success" or the API's error details and does not throw on API errors; only a
		// blank apiKey raises an exception.
		String unlockUserTimeStampResponse = "";

		GSObject paramsSetAccountInfo = new GSObject();
		
		// uid and loginID are each added only when not blank, so either, both or neither may
		// identify the account.
		if(StringUtils.isNotBlank(uid))
			paramsSetAccountInfo.put("uid", uid);
		
		if(StringUtils.isNotBlank(loginId))
			paramsSetAccountInfo.put("loginID", loginId);
		
		GSObject data = new GSObject();
		if (unlockUserTimeStamp != null) {

			// The value is stored as given; unlockAccount passes the time field taken from the
			// unlock response.
			data.put("unlockUserTimeStamp", unlockUserTimeStamp);

		}
		paramsSetAccountInfo.put("data", data);

		GSResponse setAccountInfoResponse = sendGSRequest(apiKey, 
				GigyaConstants.ACC_SETINFO_METHOD.toString(), 
				paramsSetAccountInfo);
		String jsonString = setAccountInfoResponse.getData().toJsonString();
		LOGGER.info(CLASS_NAME + " [" + methodName + "] Set unlockUserTimeStampResponse...." + jsonString);
		if (setAccountInfoResponse.getErrorCode() == 0) {
			unlockUserTimeStampResponse = "success";
		} else {
			unlockUserTimeStampResponse = setAccountInfoResponse.getErrorDetails();
		}
		LOGGER.info(CLASS_NAME + " [" + methodName + "] Set unlockUserTimeStampResponse...." + jsonString);
		return unlockUserTimeStampResponse;
	}

	/**
	 * * Changes a GIGYA user account password
	 * @param changePasswordVO
	 * @param apiKey
	 * @return
	 * @throws GSKeyNotFoundException
	 */

	public ResponseVO changePasswordGigyaIntitiate(final PasswordResetVO changePasswordVO, String apiKey )
			throws GSKeyNotFoundException {

		String methodName = "changePasswordGigyaIntitiate";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available

		GSObject paramsResetPassword = new GSObject();
		// With sendEmail false the token is not mailed. On success it is read from the response
		// and returned, and the caller must pass it to changePasswordGigyaFinal.
		paramsResetPassword.put("sendEmail", "false");
		paramsResetPassword.put("loginID", changePasswordVO.getLoginID());

		GSResponse resetPasswordResponse = sendGSRequest(apiKey, 
				GigyaConstants.ACC_RESETPASSWORD_METHOD.toString(), 
				paramsResetPassword);

		ResponseVO responseVO = new ResponseVO();
		if (resetPasswordResponse.getErrorCode() == 0) {
			responseVO.setMessage(GigyaConstants.SUCCESS.name());
			responseVO.setStatus(GigyaConstants.SUCCESS.toString());
			responseVO.setLoginID(changePasswordVO.getLoginID());
			// get throws GSKeyNotFoundException if the success response carries no
			// passwordResetToken.
			responseVO.setPasswordResetToken(resetPasswordResponse.getData().get("passwordResetToken").toString());
			LOGGER.info(CLASS_NAME + " [" + methodName + "] Response errorCode...." + resetPasswordResponse.getErrorCode());
			return responseVO;
		} else {
			LOGGER.error("Got the following error: " + resetPasswordResponse.getLog());
			// if there is an error - log it and throw exception
			String description = "";
			// errorDetails is read from the response data and left empty when absent, so this path
			// does not throw on a missing key.
			Object object = resetPasswordResponse.getData().get("errorDetails");
			if (object != null) {
				description = object.toString();
			}

			throw new ApplicationException(GigyaConstants.RESET_PWD_FAILED, 
					description, 
					HttpStatus.UNPROCESSABLE_ENTITY);
		}

	}
	
	/**
	 * Get Password Expiry time stamp from siteId using the configured Policy.
	 * @param uId
	 * @param apiKey
	 * @return
	 * @throws ParseException
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws GSKeyNotFoundException
	 * @throws IOException
	 */

	public String getPasswordExpiryTimestamp(String uId,String apiKey) throws ParseException, JsonParseException,
			JsonMappingException, GSKeyNotFoundException, IOException {
		// Reuses the full account lookup, so its blank-key and API failures propagate from here
		// unchanged.
		ResponseVO accountInfo = getAccountInfo(uId,apiKey);
		List<UserDetail> userDetails = accountInfo.getUserDetails();
		// Only the first user detail's siteID is used; no details or a blank value ends in
		// SITEID_NOT_FOUND_IN_GIGYA.
		String siteID = (userDetails !=null && !userDetails.isEmpty() ) ?userDetails.get(0).getSiteID() : "";
		if (StringUtils.isBlank(siteID)) {

			// error message to notify that user doesnt' have siteID
			throw new ApplicationException(GigyaConstants.SITEID_NOT_FOUND_IN_GIGYA, 
					GigyaConstants.SITEID_NOT_FOUND_IN_GIGYA.toString(), 
					HttpStatus.BAD_REQUEST);
		}

		// siteID may hold several comma-separated ids, and each is looked up in the configured
		// JSON map of site id to expiry days. For "A,B" with {"A":"90","B":"30"} the list is
		// [90,30] and the shortest, 30, wins.
		List<String> listSiteId = AppStringUtils.csvToList(siteID);
		List<Integer> passwordExpiryDays = new ArrayList<>();
		HashMap<String, String> gigyaSiteIDSiteIDPasswordExpirydaysPair = null;
		String configuredExpirationPolicy = "";
		for (String string : listSiteId) {
			gigyaSiteIDSiteIDPasswordExpirydaysPair = AppJsonUtil.toObjectFromJson(LoadProperties.getGigyaSiteIDPasswordExpirydaysPair(),HashMap.class);
			configuredExpirationPolicy = gigyaSiteIDSiteIDPasswordExpirydaysPair.get(string);
			// An id missing from the map gives null, and Integer.parseInt(null) throws
			// NumberFormatException; non-numeric values throw the same.
			passwordExpiryDays.add(Integer.parseInt(configuredExpirationPolicy));
		}
		Integer minDays = Collections.min(passwordExpiryDays);
		// The smallest day count is applied as a day offset through getPostOrPreviousDate and
		// returned in YYYY_MM_DD_HH_MM form.
		String futureExpiryDate = DateUtil.getPostOrPreviousDate(DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM, minDays, ChronoUnit.DAYS );

		return futureExpiryDate;
	}

	/*
	 * Method is used to change the old password to new password
	 * @param changePasswordVO
	 * @param apiKey
	 */
	

	public ResponseVO changePasswordGigyaFinal( final PasswordResetVO changePasswordVO, String apiKey ) throws GSKeyNotFoundException, ParseException {

		String methodName = "changePasswordGigyaFinal";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available

		GSObject resetPasswordRequest = new GSObject();
		resetPasswordRequest.put("loginID", changePasswordVO.getLoginID());
		resetPasswordRequest.put("newPassword", changePasswordVO.getNewPassword());
		// Completes the reset begun by changePasswordGigyaIntitiate, using the token that step
		// returned along with the new password.
		resetPasswordRequest.put("passwordResetToken", changePasswordVO.getPasswordResetToken());

		// Uses the same API method as the initiate step; here the request carries the token and
		// new password instead of sendEmail.
		GSRequest resetPasswordRequest_two = new GSRequest(apiKey, 
				secretKey,
				GigyaConstants.ACC_RESETPASSWORD_METHOD.toString(),
				resetPasswordRequest, 
				true);
		GSResponse resetPasswordResponse = resetPasswordRequest_two.send();
		String jsonStringresetPasswordResponse = resetPasswordResponse.getData().toJsonString();
		LOGGER.info("Password Reset Response" + jsonStringresetPasswordResponse);

		ResponseVO responseVO = new ResponseVO();
		if (resetPasswordResponse.getErrorCode() == 0) {

			// The response's time field becomes passwordSetTimeStamp, and the UID is returned so
			// the caller can update the account's timestamps.
			String passwordChangeTimeStamp = DateUtil.getDateStrFromTimestamp(
					resetPasswordResponse.getData().get("time").toString(), 
					DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);

			responseVO.setMessage(GigyaConstants.SUCCESS.name());
			responseVO.setStatus(GigyaConstants.SUCCESS.toString());
			responseVO.setUid(resetPasswordResponse.getData().get("UID").toString());

			responseVO.setPasswordSetTimeStamp(passwordChangeTimeStamp);

			return responseVO;
		} else {
			LOGGER.error("Uh-oh, we got the following error: " + resetPasswordResponse.getLog());

			// Unlike the initiate step, get throws GSKeyNotFoundException here when errorDetails
			// is absent, before the ApplicationException is built.
			throw new ApplicationException(GigyaConstants.RESET_PWD_FAILED, 
					resetPasswordResponse.getData().get("errorDetails").toString(), 
					HttpStatus.UNPROCESSABLE_ENTITY);

		}
	}

	/**Unlocks a locked GIGYA user account. 
	 * @param unlockAccountVO
	 * @param apiKey
	 * @return
	 * @throws GSKeyNotFoundException
	 */
	public ResponseVO unlockAccount(final UnlockAccountVO unlockAccountVO , String apiKey) throws GSKeyNotFoundException {

		String methodName = "unlockAccount";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available

		ResponseVO responseVO = new ResponseVO();
		GSObject paramsunlockAccount = new GSObject();
		// loginID and UID are each optional; with both blank the unlock is sent with no
		// identifier.
		if (StringUtils.isNotBlank(unlockAccountVO.getLoginID()))
			paramsunlockAccount.put("loginID", unlockAccountVO.getLoginID());

		if (StringUtils.isNotBlank(unlockAccountVO.getUid()))
			paramsunlockAccount.put("UID", unlockAccountVO.getUid());

		String jsonString = null;
		String setUnlockedTimeStamp = "";
		GSResponse unlockAccountResponse = sendGSRequest(apiKey,
				GigyaConstants.ACC_UNLOCK_METHOD.toString(), 
				paramsunlockAccount);
		jsonString = unlockAccountResponse.getData().toJsonString();
		LOGGER.info(CLASS_NAME + " [" + methodName + "]- Response : " + jsonString);
		if (unlockAccountResponse.getErrorCode() == 0) {

			// Success in unlock operation , again need to update the field
			// setAccountInfo needs the UID: an unlock by login ID looks it up first
			String uid = StringUtils.isNotBlank(unlockAccountVO.getUid()) ? unlockAccountVO.getUid()
					: findUidByLoginID(unlockAccountVO.getLoginID(), apiKey);
			// The unlock time from the first response is written into data. When findUidByLoginID
			// returns null, only the loginID is sent, because a null uid counts as blank.
			setUnlockedTimeStamp = unlockUserTimeStamp(uid, unlockAccountVO.getLoginID(), 
					unlockAccountResponse.getData().get("time"), apiKey);

			if ("success".equalsIgnoreCase(setUnlockedTimeStamp)) {
				LOGGER.info("Success in setting unlockedTimeStamp for the user: ");
				responseVO.setMessage(GigyaConstants.SUCCESS.name());
				responseVO.setStatus(GigyaConstants.SUCCESS.name());
				return responseVO;

			} else {
				LOGGER.error("Got error on response while setting unlockedTimeStamp for the user: ");

				// A failed timestamp write does not undo the unlock; it returns a FAILURE response
				// whose details hold the API's error text.
				responseVO.setStatus(GigyaConstants.FAILURE.toString());
				responseVO.setMessage(GigyaConstants.FAILURE.name());
				responseVO.setDetails(setUnlockedTimeStamp);
				return responseVO;
			}

		} else {
			// error code 500000: General Security Warning
			if (unlockAccountResponse.getErrorCode() == 500000) {
				// All other error codes fall through to a generic FAILURE with the same 422
				// status.
				throw new ApplicationException(GigyaConstants.GENERAL_SECURITY_WARNING, 
						unlockAccountResponse.getErrorDetails(), 
						HttpStatus.UNPROCESSABLE_ENTITY);
			}

			LOGGER.info("Error Details: " + unlockAccountResponse.getErrorDetails());
			LOGGER.info("Error Message:" + unlockAccountResponse.getErrorMessage());
			LOGGER.info("Error Code:" + unlockAccountResponse.getErrorCode());

			throw new ApplicationException(GigyaConstants.FAILURE, 
					unlockAccountResponse.getErrorDetails(), 
					HttpStatus.UNPROCESSABLE_ENTITY);
		}

	}

	/*
	 * Method used to search Gigya with combination of  queries
	 */
	

	private GSResponse searchGigyaWithGivenQuery(String query, String apiKey) {
		GSObject searchRequest = new GSObject();
		searchRequest.put("query", query);

		// The query is sent exactly as given, so callers must escape any value they place inside a
		// quoted literal.
		return sendGSRequest(apiKey,
				GigyaConstants.ACC_SEARCH_METHOD.toString(), 
				searchRequest);
	}

	// The UID of the account whose e-mail is the login ID; null when there is none
	private String findUidByLoginID(String loginID, String apiKey) {
		GSResponse found = searchGigyaWithGivenQuery("SELECT UID FROM accounts WHERE profile.email = '" + escapeQueryValue(loginID) + "'", apiKey);
		try {
			// Results are mapped to SearchResults; when several accounts match, the first one's
			// UID is taken.
			List<Result> results = AppJsonUtil.toObjectFromJson(found.getData().toJsonString(), SearchResults.class).getResults();
			return results == null || results.isEmpty() ? null : results.get(0).getUID();
		} catch (IOException e) {
			return null;
		}
	}

	// Escapes backslashes and single quotes so a value stays inside a quoted query literal
	private static String escapeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
		// not doubled again. O'Brien becomes O\'Brien; a null value stays null and is concatenated
		// as the text null.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/*
	 * Method is used to search for users, either matching first name, last name
	 * and email together, or matching first and last name or email.
	 */

	private ResponseVO userSearch(final SearchUserVO searchUserVO, boolean isAllMatch, String apiKey)
			throws JsonParseException, JsonMappingException, IOException {

		ResponseVO userResponseVO = new ResponseVO();
		// Query to search the user in gigya with all combinations;
		String allMatchQuery = "SELECT data,isActive,UID,profile,isLockedOut FROM accounts WHERE profile.firstName Contains  '"
				+ escapeQueryValue(searchUserVO.getFirstName()) + "' and  profile.lastName Contains  '" + escapeQueryValue(searchUserVO.getLastName())
				+ "' and profile.email Contains  '" + escapeQueryValue(searchUserVO.getEmail()) + "'";

		// Query to search the user in gigya by first and last name, or by email
		String partialMatchQuery = "SELECT data,isActive,UID,profile,isLockedOut FROM accounts WHERE (profile.firstName Contains  '"
				+ escapeQueryValue(searchUserVO.getFirstName()) + "' and  profile.lastName Contains  '" + escapeQueryValue(searchUserVO.getLastName())
				+ "') or profile.email Contains  '" + escapeQueryValue(searchUserVO.getEmail()) + "'";

		String queryInGigya = isAllMatch ? allMatchQuery : partialMatchQuery;
		LOGGER.info("Is all/full paramter Search: {}. Firstname: {}, lastname: {} and email address: {}", isAllMatch,
				searchUserVO.getFirstName(), searchUserVO.getLastName(), searchUserVO.getEmail());

		GSResponse gigyaResponse = searchGigyaWithGivenQuery(queryInGigya, apiKey);

		// check if the user is found in gigya in the name combination
		if (gigyaResponse.getErrorCode() == 0) {
			String allMatchJsonResponse = gigyaResponse.getData().toJsonString();
			SearchResults searchResultsVo = (SearchResults) AppJsonUtil.toObjectFromJson(allMatchJsonResponse,SearchResults.class);
			List<Result> searchResults = searchResultsVo.getResults();

			// With no results, message and userDetails stay unset, and searchUserInGigya reads the
			// null list as no match.
			if ( null != searchResults && !searchResults.isEmpty()) 
			{
				String message = isAllMatch ? GigyaConstants.EXACTLY_ONE_USER_EXISTS_IN_GIGYA.name()
						: GigyaConstants.PARTIAL_MATCH_WITH_FN_OR_LN_OR_EMAIL.name();

				userResponseVO.setMessage(message);
				List<UserDetail> userDetailsList = new ArrayList<>();
				for (Result result : searchResults) {

					// profile and data are used without null checks; the select list always asks
					// for both.
					Profile profile = result.getProfile();
					Data data = result.getData();
					UserDetail userDetailInfo = new UserDetail();
					userDetailInfo.setFirstName(profile.getFirstName());
					userDetailInfo.setLastName(profile.getLastName());
					userDetailInfo.setLoginID(profile.getEmail());
					userDetailInfo.setUid(result.getUID());
					userDetailInfo.setIsActive(result.getIsActive());
					userDetailInfo.setMiddleName(data.getMiddleName());
					userDetailInfo.setSiteID(data.getSiteID());

					userDetailsList.add(userDetailInfo);

				}
				userResponseVO.setUserDetails(userDetailsList);
			}
			return userResponseVO;
		} else {

			LOGGER.error("Error with allMatchQuery: " + gigyaResponse.getLog());
			// The numeric API error code itself becomes the exception's code, unlike the other
			// methods, which use GigyaConstants values.
			throw new ApplicationException(gigyaResponse.getErrorCode(), 
					gigyaResponse.getErrorDetails(), 
					HttpStatus.UNPROCESSABLE_ENTITY);

		}
	}

	/**
	 * Search a GIGYA user account.
	 * @param searchUserVO
	 * @param apiKey
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public ResponseVO searchUserInGigya(final SearchUserVO searchUserVO , String apiKey) throws JsonParseException,
	JsonMappingException, IOException {

		String methodName = "searchUserinGigya";
		
		throwErrorIfNotApikeyExists(apiKey); // throw exception if apikey is not available
		
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");

		// Tries the all-field match first and returns it if anything is found, so at most two
		// searches are run.
		ResponseVO allParameterSearch = userSearch(searchUserVO, true, apiKey);

		if (allParameterSearch.getUserDetails() != null && !allParameterSearch.getUserDetails().isEmpty()) {
			return allParameterSearch;
		}

		ResponseVO partialMatchSearch = userSearch(searchUserVO, false, apiKey);

		if (partialMatchSearch.getUserDetails() != null && !partialMatchSearch.getUserDetails().isEmpty()) {
			return partialMatchSearch;
		}

		// When both searches find nothing, an empty list is returned with NO_USER_FOUND_IN_GIGYA
		// rather than an error.
		ResponseVO userResponseVO = new ResponseVO();
		userResponseVO.setMessage(GigyaConstants.NO_USER_FOUND_IN_GIGYA.name());
		userResponseVO.setUserDetails(new ArrayList<UserDetail>());

		return userResponseVO;

	}
	/**
	 * Method used to create new user in gigya 
	 * @param createUserVO
	 * @param apiKey
	 * @return
	 * @throws GSKeyNotFoundException
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 * @throws ParseException
	 */

	public ResponseVO createUser(final CreateUserVO createUserVO, String apiKey )
			throws GSKeyNotFoundException, JsonParseException, JsonMappingException, IOException, ParseException {

		String methodName = "createUser";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");

		throwErrorIfNotApikeyExists(apiKey);

		ResponseVO createUserResponseVO = new ResponseVO();
		UserDetail userDetail = new UserDetail();
		// initRegistration supplies the regToken that the register call below must carry.
		GSResponse initRegistrationResponse = sendGSRequest(apiKey,
				GigyaConstants.INIT_REGISTRATION_METHOD.toString());

		if (initRegistrationResponse.getErrorCode() == 0) {

			// Without a supplied password the account gets a random UUID string; a supplied one is
			// trimmed first.
			String password =  UUID.randomUUID().toString();
			if(StringUtils.isNotBlank(createUserVO.getPassword())) {
				password = createUserVO.getPassword().trim(); 
			}

			LOGGER.info("Success in init registration operation.");
			String regToken = initRegistrationResponse.getData().get("regToken").toString();
			LOGGER.info("Response accounts.initRegistration : ." + initRegistrationResponse.getData().get("regToken"));
			String includeReponse = "loginIDs, emails, profile, data, password";
			regToken.trim();

			// accounts.register API Call - begin
			GSObject params = new GSObject();
			params.put("regToken", regToken);
			params.put("email", createUserVO.getEmail());
			params.put("password", password);
			// Registration is finalized in the same call, so no separate finalize request follows.
			params.put("finalizeRegistration", true);
			params.put("include", includeReponse);
			params.put("cid", createUserVO.getSiteId());
			GSObject profile = new GSObject();
			profile.put("firstName", createUserVO.getFirstName());
			profile.put("lastName", createUserVO.getLastName());
			profile.put("email", createUserVO.getEmail());
			profile.put("phones.default", createUserVO.getMobile());
			params.put("profile", profile);

			GSObject data = new GSObject();
			data.put("siteID", createUserVO.getSiteId());

			if(StringUtils.isNotBlank(createUserVO.getMiddleName())) 
				data.put("middleName", createUserVO.getMiddleName());

			// Expiry timestamps are stored only when the caller supplied a password. With
			// {"S1":"60"} and siteId S1 the expiry is 60 days offset from now; an unmapped siteId
			// throws NumberFormatException.
			if (StringUtils.isNotBlank(createUserVO.getPassword())) {

				HashMap<String, String> gigyaSiteIDSiteIDPasswordExpirydaysPair = (HashMap<String, String>) AppJsonUtil.toObjectFromJson(
						LoadProperties.getGigyaSiteIDPasswordExpirydaysPair(),
						HashMap.class);
				String configuredExpirationPolicy = gigyaSiteIDSiteIDPasswordExpirydaysPair.get(createUserVO.getSiteId());
				int futureExpiryDate = Integer.parseInt(configuredExpirationPolicy);

				String passwordChangeTime = DateUtil.getCurrentDate(DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);

				String passwordExpiryTimeStamp = DateUtil.getPostOrPreviousDate(DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM,
						futureExpiryDate,
						ChronoUnit.DAYS);
				data.put("passwordUpdateTimeStamp", passwordChangeTime);
				data.put("passwordExpirationTimeStamp", passwordExpiryTimeStamp);
			}

			params.put("data", data);

			GSResponse accountsRegisterRequestResponse = sendGSRequest(apiKey,
					GigyaConstants.ACC_REGISTRATION_METHOD.toString(), 
					params);
			String jsonString = accountsRegisterRequestResponse.getData().toJsonString();
			if (accountsRegisterRequestResponse.getErrorCode() == 0) {

				GigyaAccountInfo accountsRegisterVO = (GigyaAccountInfo) AppJsonUtil.
						toObjectFromJson(jsonString,GigyaAccountInfo.class);
				// get throws GSKeyNotFoundException if UID is absent; a blank UID returns the
				// response with no details, message or status set.
				if (StringUtils.isNotBlank(accountsRegisterRequestResponse.getData().get("UID").toString())) {

					String registeredTimeStamp = DateUtil.getDateStrFromTimestamp(accountsRegisterVO.getRegistered(),
							DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);
					String createdTimeStamp = DateUtil.getDateStrFromTimestamp(accountsRegisterVO.getCreated(),
							DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);

					// Names and ids are read from the raw response, so a missing key throws
					// GSKeyNotFoundException.
					userDetail.setFirstName(accountsRegisterRequestResponse.getData().getObject("profile").get("firstName").toString());
					userDetail.setLastName(accountsRegisterRequestResponse.getData().getObject("profile").get("lastName").toString());
					// Presence is checked on the mapped VO, but the value is read from the raw
					// data block.
					if (accountsRegisterVO.getData().getMiddleName() != null)
						userDetail.setMiddleName(accountsRegisterRequestResponse.getData().getObject("data").get("middleName").toString());
					if (createUserVO.getMobile() != null && StringUtils.isNotBlank(createUserVO.getMobile()))
						userDetail.setMobile(createUserVO.getMobile());
					userDetail.setUid(accountsRegisterRequestResponse.getData().get("UID").toString());
					userDetail.setSiteID(accountsRegisterRequestResponse.getData().getObject("data").get("siteID").toString());
					userDetail.setRegisteredTimeStamp(registeredTimeStamp);
					userDetail.setCreatedTimeStamp(createdTimeStamp); 
					userDetail.setLoginID(createUserVO.getEmail());
					List<UserDetail> userDetails = new ArrayList<>();
					userDetails.add(userDetail);
					createUserResponseVO.setUserDetails(userDetails);
					createUserResponseVO.setMessage(GigyaConstants.SUCCESS.name());
					createUserResponseVO.setStatus(GigyaConstants.SUCCESS.toString());
				}
				LOGGER.info("Response from accounts.register : ." + accountsRegisterRequestResponse.getData().get("UID"));
				LOGGER.info("Response from accounts.register : ." + accountsRegisterRequestResponse.getData().get("UIDSignature"));
				LOGGER.info("Response from accounts.register : ." + accountsRegisterRequestResponse.getData().get("signatureTimestamp"));
				LOGGER.info("Response from accounts.register : ." + accountsRegisterRequestResponse.getData().get("isRegistered"));
				LOGGER.info("Response from accounts.register : ." + accountsRegisterVO.getRegistered());

				return createUserResponseVO;
			} else {
				// if there is an error on response, registration failed
				LOGGER.info("Got error while registering user: " + accountsRegisterRequestResponse.getLog());

				// Failures of the register step and of initRegistration both surface as
				// CREATE_USER_FAILED with HTTP 422.
				throw new ApplicationException(GigyaConstants.CREATE_USER_FAILED, 
						accountsRegisterRequestResponse.getErrorDetails(), 
						HttpStatus.UNPROCESSABLE_ENTITY);
			}
		} else {
			// if there is an error on response, init registration failed
			LOGGER.info("Got error while initRegistration Request: " + initRegistrationResponse.getLog());

			throw new ApplicationException(GigyaConstants.CREATE_USER_FAILED, 
					initRegistrationResponse.getErrorDetails(), 
					HttpStatus.UNPROCESSABLE_ENTITY);
		}

	}

	/**
	 * @param updateSiteIDVO
	 * @param apiKey
	 * @return
	 * @throws GSKeyNotFoundException
	 */
	public ResponseVO updateSiteID(final AccountInfoVO updateSiteIDVO, String apiKey) throws GSKeyNotFoundException {

		String methodName = "updateSiteID";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");

		throwErrorIfNotApikeyExists(apiKey);
		ResponseVO updateSiteIDResponseVO = new ResponseVO();

		GSObject paramsSetAccountInfo = new GSObject();
		paramsSetAccountInfo.put("uid", updateSiteIDVO.getUid());
		GSObject data = new GSObject();
		// A null siteId leaves data empty, so the update carries only the uid.
		if (updateSiteIDVO.getSiteId() != null)
			data.put("siteID", updateSiteIDVO.getSiteId());
		paramsSetAccountInfo.put("data", data);

		// Stays null when the UID is blank; no lookup is then made, and the call ends in the final
		// FAILURE branch with a null message.
		String isUserActive = null;
		if (StringUtils.isNotBlank(updateSiteIDVO.getUid()))
			isUserActive = isUserActiveWithUID(updateSiteIDVO.getUid(), apiKey);
		if ("true".equalsIgnoreCase(isUserActive)) {

			// The write runs only for an account whose isActive is "true".
			GSResponse setAccountInfoResponse = sendGSRequest(apiKey, 
					GigyaConstants.ACC_SETINFO_METHOD.toString(), 
					paramsSetAccountInfo);

			String jsonString = setAccountInfoResponse.getData().toJsonString();
			LOGGER.info(CLASS_NAME + " [" + methodName + "] Set AccountInfoResponse...." + jsonString);
			if (setAccountInfoResponse.getErrorCode() == 0) {

				updateSiteIDResponseVO.setMessage(GigyaConstants.SUCCESS.name());
				updateSiteIDResponseVO.setStatus(GigyaConstants.SUCCESS.toString());
				return updateSiteIDResponseVO;

			} else {

				throw new ApplicationException(GigyaConstants.FAILURE, 
						setAccountInfoResponse.getErrorDetails(), 
						HttpStatus.UNPROCESSABLE_ENTITY);
			}
		} else if ("false".equalsIgnoreCase(isUserActive)) {

			throw new ApplicationException(GigyaConstants.USER_INACTIVE, 
					GigyaConstants.USER_INACTIVE.toString(), 
					HttpStatus.BAD_REQUEST);

		} else {

			throw new ApplicationException(GigyaConstants.FAILURE, 
					isUserActive, 
					HttpStatus.UNPROCESSABLE_ENTITY);

		}

	}

	/**
	 * @param getAccountInfoVO
	 * @param apiKey
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public String getUserSiteID(final AccountInfoVO getAccountInfoVO,String apiKey) throws JsonParseException, JsonMappingException, IOException {

		String methodName = "getUserSiteID";
		LOGGER.info(CLASS_NAME + " [" + methodName + "] ");
		throwErrorIfNotApikeyExists(apiKey);

		GSObject paramsGetAccountInfo = new GSObject();
		paramsGetAccountInfo.put("UID", getAccountInfoVO.getUid());
		// Asks for the same fields as getAccountInfo, though only data.siteID is read from the
		// result.
		paramsGetAccountInfo.put("include", "identities-all,loginIDs,profile,data,isLockedOut");
		paramsGetAccountInfo.put("extraProfileFields", "phones,address");

		GSResponse getAccountInfoResponse = sendGSRequest(apiKey,
				GigyaConstants.ACC_GETINFO_METHOD.toString(),
				paramsGetAccountInfo);
		String jsonString = getAccountInfoResponse.getData().toJsonString();

		LOGGER.info("getAccountInfoResponse: " + jsonString);

		String userSiteID = "";
		// Returns "" when the account has no siteID, and null when the API reports an error,
		// without throwing.
		if (getAccountInfoResponse.getErrorCode() == 0) {

			jsonString = getAccountInfoResponse.getData().toJsonString();
			GigyaAccountInfo getAccountInfoResponseVO = (GigyaAccountInfo) AppJsonUtil.toObjectFromJson(jsonString, GigyaAccountInfo.class);
			if (getAccountInfoResponseVO.getData().getSiteID() != null)
				userSiteID = getAccountInfoResponseVO.getData().getSiteID().toString();
			return userSiteID;

		} else {
			LOGGER.error(CLASS_NAME + " [" + methodName + "] Error Occured...." + jsonString);
			return null;

		}

	}

}
