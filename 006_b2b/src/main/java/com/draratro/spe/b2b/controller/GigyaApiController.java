package com.draratro.spe.b2b.controller;

import com.gigya.socialize.GSKeyNotFoundException;
import com.draratro.spe.b2b.exception.ApplicationException;
import com.draratro.spe.b2b.service.IDMUserService;
import com.draratro.spe.b2b.service.RequestFilterService;
import com.draratro.spe.b2b.vo.api.gigya.AccountInfoVO;
import com.draratro.spe.b2b.vo.api.gigya.CreateUserVO;
import com.draratro.spe.b2b.vo.api.gigya.IdmSearchVO;
import com.draratro.spe.b2b.vo.api.gigya.LoginRequestVO;
import com.draratro.spe.b2b.vo.api.gigya.LoginResponseVO;
import com.draratro.spe.b2b.vo.api.gigya.PasswordResetVO;
import com.draratro.spe.b2b.vo.api.gigya.SearchUserVO;
import com.draratro.spe.b2b.vo.api.gigya.UnlockAccountVO;
import com.draratro.spe.b2b.vo.api.gigya.UpdateAccountVO;
import com.draratro.spe.b2b.vo.integration.gigya.ResponseVO;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.text.ParseException;

import javax.naming.NamingException;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static com.draratro.spe.b2b.constants.GigyaConstants.CREATE_USER_FAILED;
import static com.draratro.spe.b2b.constants.GigyaConstants.FAILURE;
import static com.draratro.spe.b2b.constants.GigyaConstants.RESET_PWD_FAILED;
import static com.draratro.spe.b2b.constants.GigyaConstants.SUCCESS;
import static com.draratro.spe.b2b.constants.GigyaConstants.UNLOCK_ACCOUNT_FAILED;
import static org.springframework.http.HttpStatus.CREATED;
import static org.springframework.http.HttpStatus.OK;
import static org.springframework.http.HttpStatus.UNPROCESSABLE_ENTITY;
import static org.springframework.web.bind.annotation.RequestMethod.POST;

/**
 * REST endpoints under "/gigya"; all are POST with a validated JSON body. Checked service
 * exceptions are mapped to ApplicationException with status 422 (Unprocessable Entity) and a
 * per-operation error code.
 */
@RestController
@RequestMapping("/gigya")
public class GigyaApiController {

	// Logger
	private static final Logger LOGGER = LoggerFactory.getLogger(GigyaApiController.class);

	/**
	 * Field injection; the setters at the bottom of the class allow wiring without a Spring
	 * context.
	 */
	@Autowired
	private RequestFilterService requestFilterService;
	
	@Autowired
	private IDMUserService idmUserService;

	/*
	 * Login Description : Logs in with the given login request and returns
	 * the login response with a success message.
	 */
	@RequestMapping(value = "/login", method = POST)
	public ResponseEntity<LoginResponseVO> login(@Valid @RequestBody LoginRequestVO loginVO) {

		try {
			// Any exception outside the multi-catch below, unchecked ones included, propagates
			// unchanged instead of being wrapped as a 422.
			LoginResponseVO loginResponseVO = requestFilterService.login(loginVO);

			return new ResponseEntity<>(loginResponseVO, OK);

		} catch (InvalidKeyException | IOException | ParseException e) {
			// Logs the exception and returns error response back.
			LOGGER.error("Error while login:: " + e);
			// Only the exception message goes into the error; the cause is not attached, so the
			// stack trace survives only in the log line above.
			throw new ApplicationException(FAILURE, e.getMessage(), UNPROCESSABLE_ENTITY);
		}
	}

	/*
	 * Create Gigya User Description : Creates a new Gigya user with the given
	 * payload.
	 */
	@RequestMapping(value = "/createExternalUser", method = POST)
	public ResponseEntity<ResponseVO> createUser(@Valid @RequestBody CreateUserVO createUserVO) {

		try {

			ResponseVO responseVO = requestFilterService.createUser(createUserVO);
			// Returns 201 rather than 200; callers checking for 200 exactly will treat a
			// successful create as a failure.
			return new ResponseEntity<>(responseVO, CREATED);
		} catch (GSKeyNotFoundException | IOException | ParseException e) {
			// Unlike login, this failure is not logged before it is rethrown.
			throw new ApplicationException(CREATE_USER_FAILED, e.getMessage(), UNPROCESSABLE_ENTITY);
		}

	}

	/*
	 * Search User Description : Searches a Gigya user with the given payload.
	 */

	@RequestMapping(value = "/searchUser", method = POST)
	public ResponseEntity<ResponseVO> searchUser(@RequestBody @Valid SearchUserVO searchUserPayload) {
		try {
			ResponseVO responseVO = requestFilterService.searchUserInGigya(searchUserPayload);
			return new ResponseEntity<>(responseVO, OK);

		} catch (IOException e) {

			// Only IOException is caught here; other checked exceptions cannot reach this point.
			throw new ApplicationException(FAILURE, e.getMessage(), UNPROCESSABLE_ENTITY);
		}

	}

	/*
	 * Search Account Information Description : Gets Account information for
	 * requested user.
	 */

	@RequestMapping(value = "/getAccountInfo", method = POST)
	public ResponseEntity<ResponseVO> getAccountInfo(@RequestBody @Valid AccountInfoVO accountInfoPayload) {

		try {

			ResponseVO responseVO = requestFilterService.getAccountInfo(accountInfoPayload);
			return new ResponseEntity<>(responseVO, OK);

		} catch (ParseException | GSKeyNotFoundException | IOException e) {
			throw new ApplicationException(FAILURE, e.getMessage(), UNPROCESSABLE_ENTITY);
		}

	}

	/*
	 * Reset Password Description: Finalizes the password change when both a
	 * reset token and a new password are given, otherwise initiates the
	 * password reset for a Gigya user.
	 * 
	 */
	@RequestMapping(value = "/resetPassword", method = POST)
	public ResponseEntity<ResponseVO> resetPassword(@RequestBody @Valid PasswordResetVO changePasswordPayload) {

		try {

			// Both token and new password must be non-blank (not null, not empty, not whitespace)
			// for the finalize step. If either is missing, the request falls through to the
			// initiate step. So a token with a blank password starts a new reset instead of being
			// rejected.
			if (StringUtils.isNoneBlank(changePasswordPayload.getPasswordResetToken(),
					changePasswordPayload.getNewPassword())) {
				ResponseVO responseVO = requestFilterService.changePasswordGigyaFinal(changePasswordPayload);
				return new ResponseEntity<>(responseVO, OK);
			}
			ResponseVO responseVO = requestFilterService.changePasswordGigyaIntitiate(changePasswordPayload);
			return new ResponseEntity<>(responseVO, OK);

		} catch (GSKeyNotFoundException | ParseException | IOException e) {
			throw new ApplicationException(RESET_PWD_FAILED, e.getMessage(), UNPROCESSABLE_ENTITY);
		}

	}

	/*
	 * Update Account Information Description : Updates the account
	 * information of a Gigya user. Returns Status of API call.
	 */

	@RequestMapping(value = "/updateAccountInfo", method = POST)
	public ResponseEntity<ResponseVO> updateAccountInfo(@RequestBody @Valid UpdateAccountVO updateAccountInfoVO) {

		try {
			
			// Only GSKeyNotFoundException is translated here; any other failure from
			// setAccountInfo reaches the caller untranslated.
			ResponseVO responseVO = requestFilterService.setAccountInfo(updateAccountInfoVO);
			return new ResponseEntity<>(responseVO, OK);
		} catch (GSKeyNotFoundException e) {
			throw new ApplicationException(FAILURE, e.getMessage(), UNPROCESSABLE_ENTITY);
		}

	}

	/*
	 * Add SiteIDs Description : Assigns the SiteIDs to the requested Gigya
	 * user. Returns Status message of API call.
	 */

	@RequestMapping(value = "/addSiteIDforUser", method = POST)
	public ResponseEntity<ResponseVO> updateSiteID(@RequestBody @Valid AccountInfoVO getAccountInfoVO) {

		try {

			// Shares AccountInfoVO with getAccountInfo and removeSiteID, so validation rules on
			// that type apply to all three endpoints.
			ResponseVO responseVO = requestFilterService.addSiteID(getAccountInfoVO);
			return new ResponseEntity<>(responseVO, OK);

		} catch (GSKeyNotFoundException | IOException e) {
			throw new ApplicationException(FAILURE, e.getMessage(), UNPROCESSABLE_ENTITY);
		}
	}

	/*
	 * Remove SiteIDs Description : Removes SiteIDs of the requested Gigya
	 * user. Returns API call status message as response.
	 */

	@RequestMapping(value = "/removeSiteIDforUser", method = POST)
	public ResponseEntity<ResponseVO> removeSiteID(@RequestBody @Valid AccountInfoVO getAccountInfoVO) {

		try {

			ResponseVO responseVO = requestFilterService.removeSiteIDforUser(getAccountInfoVO);
			return new ResponseEntity<>(responseVO, OK);

		} catch (GSKeyNotFoundException | IOException e) {

			throw new ApplicationException(FAILURE, e.getMessage(), UNPROCESSABLE_ENTITY);

		}

	}

	/*
	 * Unlock Account Description : Unlocks a Gigya user's account. Fails
	 * unless the returned status is success.
	 */

	@RequestMapping(value = "/unlockAccount", method = POST)
	public ResponseEntity<ResponseVO> unlockAccount(@RequestBody @Valid UnlockAccountVO unlockAccountVO) {

		try {
			// Unlike the other Gigya endpoints, this one inspects the returned status. A normal
			// return can still produce a 422.
			ResponseVO responseVO = requestFilterService.unlockAccount(unlockAccountVO);

			String status = responseVO.getStatus();

			// Comparison is case-insensitive, and SUCCESS is the constant side, so a null status
			// fails the check instead of throwing.
			if (SUCCESS.toString().equalsIgnoreCase(status)) {

				return new ResponseEntity<>(responseVO, OK);

			} else {

				// This is thrown inside the try, but ApplicationException is not caught by the
				// GSKeyNotFoundException handler. It propagates with the service's details as its
				// message.
				throw new ApplicationException(UNLOCK_ACCOUNT_FAILED, responseVO.getDetails(), UNPROCESSABLE_ENTITY);
			}

		} catch (GSKeyNotFoundException e) {
			throw new ApplicationException(UNLOCK_ACCOUNT_FAILED, e.getMessage(), UNPROCESSABLE_ENTITY);
		}

	}

	/*
	 * Get UserType Description: To get usertype of the user
	 */
	@RequestMapping(value = "/getUserType", method = POST)
	public ResponseEntity<String> getUserType(@RequestBody @Valid IdmSearchVO userTypePayload) {
		// No try/catch: the service result is returned as a 200 with a plain String body, and any
		// unchecked failure passes through unchanged.
		return new ResponseEntity<>(requestFilterService.getUserType(userTypePayload), OK);
	}
	
	/*
	 * Search User IDM Description : Searches a IDM user with the given payload.
	 */

	@RequestMapping(value = "/searchUserIDM", method = POST)
	public ResponseEntity<ResponseVO> searchUserIDM(@RequestBody @Valid IdmSearchVO idmSearchRequest) throws NamingException {
		// NamingException is declared rather than translated, so a directory lookup failure is not
		// mapped to ApplicationException here.
		return new ResponseEntity<>(idmUserService.searchUserInIdm(idmSearchRequest), OK);

	}

	public void setRequestFilterService(RequestFilterService requestFilterService) {
		this.requestFilterService = requestFilterService;
	}

	public void setIdmUserService(IDMUserService idmUserService) {
		this.idmUserService = idmUserService;
	}
		
}
