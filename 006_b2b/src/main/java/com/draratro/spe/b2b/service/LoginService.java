package com.draratro.spe.b2b.service;

import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.constants.LoadProperties;
import com.draratro.spe.b2b.exception.ApplicationException;
import com.draratro.spe.b2b.vo.api.gigya.LoginRequestVO;
import com.draratro.spe.b2b.vo.api.gigya.LoginResponseVO;
import com.draratro.spe.b2b.vo.api.oauth.LoginVO;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.text.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Logins of /rest: a user logs in to Gigya on the parent site, a service account binds to the
 * directory (IDM). Refused credentials give a LoginVO that is not a valid user.
 */
@Service
public class LoginService {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoginService.class);

	@Autowired
	private GigyaApiService gigyaApiService;

	@Autowired
	private IDMUserService idmUserService;

	@Autowired
	private RequestFilterService requestFilterService;

	/**
	 * A refusal raised as ApplicationException becomes the message of an invalid LoginVO, while
	 * I/O and parse errors still propagate.
	 */
	public LoginVO login(String userName, String password) throws InvalidKeyException, IOException, ParseException {
		LoginRequestVO loginRequestVO = new LoginRequestVO();
		loginRequestVO.setLoginID(userName);
		loginRequestVO.setPassword(password);
		loginRequestVO.setSiteId(LoadProperties.getSiteId());
		LoginVO loginVO = new LoginVO();
		loginVO.setUserName(userName);
		try {
			// The site and password-expiry checks of /gigya/login apply here too
			LoginResponseVO response = requestFilterService.verifySiteIdAndPasswordExpiry(
					gigyaApiService.loginUser(loginRequestVO, LoadProperties.getGigyaApiKey()), loginRequestVO);
			// The uid is set before validity is decided, so an answer with validUser false can
			// still carry it.
			loginVO.setUid(response.getUserDetail().getUid());
			// An expired password (PENDING_PWD_CHANGE) is not a valid login
			loginVO.setValidUser(response.isValidCredentials() && GigyaConstants.SUCCESS.name().equals(response.getMessage()));
			loginVO.setMessage(response.getMessage());
		} catch (ApplicationException e) {
			LOGGER.info("Gigya login refused for " + userName);
			// The uid stays unset on a refusal, so the NON_NULL answer leaves it out.
			loginVO.setMessage(e.getErrorMessage().name());
		}
		return loginVO;
	}

	/**
	 * This checks the credentials against the directory only and never sets a uid, so the answer
	 * carries none.
	 */
	public LoginVO serviceAccountLogin(String userName, String password) {
		LoginVO loginVO = new LoginVO();
		loginVO.setUserName(userName);
		loginVO.setValidUser(idmUserService.authenticateUser(userName, password));
		loginVO.setMessage(loginVO.isValidUser() ? GigyaConstants.SUCCESS.name() : GigyaConstants.IDM_INVALID_CREDENTIALS.name());
		return loginVO;
	}
}
