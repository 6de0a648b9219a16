/*
 * Exposes two POST endpoints under /rest that read a user name and password from the request body,
 * pass them to LoginService and turn the returned LoginVO's isValidUser flag into the HTTP status:
 * 200 when true, 401 when false, with the same LoginVO as the body either way. /login uses the
 * service's login method and converts its checked exceptions into an ApplicationException.
 * /clientLogin uses serviceAccountLogin and catches nothing.
 */
package com.draratro.spe.b2b.controller;

import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.exception.ApplicationException;
import com.draratro.spe.b2b.service.LoginService;
import com.draratro.spe.b2b.vo.api.gigya.ExternalLoginRequestVO;
import com.draratro.spe.b2b.vo.api.oauth.LoginVO;

import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.text.ParseException;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/rest")
public class LoginController {

    /**
     * Built from getClass(), so a subclass would log under its own class name.
     */
    private final Logger LOG = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private LoginService loginService;
    
    /**
     * Lets the service be set directly, for example in a test, instead of through field injection.
     */
    public void setLoginService(LoginService loginService) {
		this.loginService = loginService;
	}
    
    
    @ApiModelProperty(hidden=true)
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    public ResponseEntity<LoginVO> login(@RequestBody @Valid ExternalLoginRequestVO externalLoginRequestVO) {
    	
    	
    	try {
			LoginVO loginVO = this.loginService.login(externalLoginRequestVO.getUserName(), externalLoginRequestVO.getPassword());
			
			// A failed login still returns the LoginVO body; only the status changes to 401.
			if(loginVO.isValidUser()){
				return new ResponseEntity<>(loginVO, HttpStatus.OK);
			}
			return new ResponseEntity<>(loginVO, HttpStatus.UNAUTHORIZED);
			
		} catch (InvalidKeyException | IOException | ParseException e) {
			// InvalidKeyException, IOException and ParseException from the service all become an
			// ApplicationException carrying ERROR_OCCURED, the original message and status 500.
			LOG.error("Error"+e);
			throw new ApplicationException(GigyaConstants.ERROR_OCCURED,e.getMessage(),HttpStatus.INTERNAL_SERVER_ERROR);
		}
	        
    }
    
    
    @RequestMapping(value = "/clientLogin", method = RequestMethod.POST)
    public ResponseEntity<LoginVO> clientLogin(@RequestBody @Valid ExternalLoginRequestVO externalLoginRequestVO) {
    	LOG.info("LoginController:login()");
		// No try block here because serviceAccountLogin declares none of the checked exceptions
		// that login does; any runtime exception it throws propagates unchanged.
		LoginVO loginVO = this.loginService.serviceAccountLogin(externalLoginRequestVO.getUserName(), externalLoginRequestVO.getPassword());
		if(loginVO.isValidUser()){
			return new ResponseEntity<>(loginVO, HttpStatus.OK);
		}
		return new ResponseEntity<>(loginVO, HttpStatus.UNAUTHORIZED);
    }


	
	
}
