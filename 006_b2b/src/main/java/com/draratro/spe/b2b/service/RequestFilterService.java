/*
 * Spring service that sits between the REST layer and the Gigya and IDM back ends, checking and
 * reshaping each request before handing it to GigyaApiService or IDMUserService. Most operations
 * first turn the request's site ID into a Gigya API key through getApiKey, picking either the
 * per-site app key or the parent key, then check fields and call the back end. Login sends e-mail
 * IDs to Gigya and other IDs to IDM, falling back to Gigya. A successful Gigya login is then
 * checked against the user's stored site list and password expiry. Site memberships are stored as
 * comma-separated integer strings, which addSiteIDString and removeSiteID parse, edit and rejoin,
 * while createUser searches IDM and then Gigya and creates the account only when neither search
 * reports a match.
 */
package com.draratro.spe.b2b.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.gigya.socialize.GSKeyNotFoundException;
import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.constants.LoadProperties;
import com.draratro.spe.b2b.exception.ApplicationException;
import com.draratro.spe.b2b.exception.UserExistsException;
import com.draratro.spe.b2b.util.AppBeanMapper;
import com.draratro.spe.b2b.util.AppJsonUtil;
import com.draratro.spe.b2b.util.AppStringUtils;
import com.draratro.spe.b2b.util.DateFormatsEnum;
import com.draratro.spe.b2b.util.DateUtil;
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
import com.draratro.spe.b2b.vo.integration.gigya.UserDetail;
import com.draratro.spe.b2b.vo.integration.idm.IdmUserDetail;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 *  <p><b>File name : </b>RequestFilterService.java</p>
 *  <p><b>Description : </b> This class is used to filter the request from rest controller against business.</p>
*/
@Service
public class RequestFilterService {

	private static final String CLASS_NAME = "RequestFilterService";
	private static final Logger LOGGER = LoggerFactory.getLogger(RequestFilterService.class);
	
	/**
	 * Source of the gigya.parent.apikey property, which getApiKey returns when the caller does not
	 * ask for the app-specific key.
	 */
	@Autowired
    private Environment env;
	
	@Autowired
	private GigyaApiService gigyaService;

	@Autowired
	private IDMUserService idmUserService;

	/**
	 * Resolves the Gigya API key for a site ID; returnAppSpecificApiKey picks the site's own key
	 * from the site-to-key JSON property, otherwise the shared parent key.
	 */
	public String getApiKey(String siteID, boolean returnAppSpecificApiKey) {
		LOGGER.info("RequestFilterService- getApiKey method. Incoming siteID - " + siteID);

		String apiKey = "";
		HashMap<String, String> gigyaSiteIDAppKeypair =  new HashMap<>();

		try {
			// The property is parsed again on every call; on an IOException the error is only
			// logged and the map stays empty, so the method returns "" for every site.
			gigyaSiteIDAppKeypair = AppJsonUtil.toObjectFromJson(LoadProperties.getGigyaSiteIDAppKeypair(), HashMap.class);
		} catch (IOException e) {
			LOGGER.error("getApiKey", e);
		}
		
		// The site ID must be a key in the map for either branch to run, so an unknown site yields
		// "" even when the parent key is wanted. Example: map {"101":"k1"}, site "101" with true
		// gives "k1", with false gives the parent key, and site "999" gives "".
		if(gigyaSiteIDAppKeypair.containsKey(siteID)) {
			if (returnAppSpecificApiKey) {
				apiKey = gigyaSiteIDAppKeypair.get(siteID);
			} else {
				apiKey = env.getProperty("gigya.parent.apikey").toString();
			}
		}
		
		LOGGER.info("Outgoing apiKey - " + apiKey);
		return apiKey;
		
	}
	
	/**
     * This method validates the Email.
     * 
     *
     * @param email the string for validating the email
     * @return boolean value comes after validating the email.
     */
    public static boolean isValidEmailAddress(String email) {
    	boolean result = true;
    	// Null, empty and whitespace-only input fail here without reaching the address parser.
    	if(StringUtils.isNotBlank(email)){
    		try {
    			// Whitespace around the address is trimmed first; an AddressException from the
    			// constructor or from validate() turns the result false.
    			InternetAddress emailAddr = new InternetAddress(email.trim());
    			emailAddr.validate();
    		} catch (AddressException ex) {
    			result = false;
    		}
    	}else{
    		result = false;
    	}
    	
    	return result;
    }

	/**
	 * Returns the response of whichever back end accepts the credentials. A non-e-mail ID with a
	 * blank login ID or password throws ApplicationException from loginToIDM before Gigya is
	 * tried, and a blank login ID is never a valid e-mail, so it always takes that path.
	 */
	public LoginResponseVO login(LoginRequestVO loginRequestVO) throws InvalidKeyException, com.fasterxml.jackson.core.JsonParseException, JsonMappingException, IOException, ParseException { 
		String method = "";
	    method = "login";
	    LOGGER.info("RequestFilterService [login] " );
	    LOGGER.info("Input Param for loginRequestVO() : loginID=" + loginRequestVO.getLoginID() + ", siteId=" + loginRequestVO.getSiteId());
	   
	  
	    // E-mail logins go to Gigya; other IDs are tried against IDM first
	    if(isValidEmailAddress(loginRequestVO.getLoginID())) {
	    	return loginToGigya(loginRequestVO);
	    }else {
	    	   // Only the validCredentials flag is read here; a false flag sends the same request
	    	   // to Gigya, so a non-e-mail ID unknown to IDM can still log in there.
	    	   LoginResponseVO loginToIDM = loginToIDM(loginRequestVO);
	    	   boolean isValidCredentials = loginToIDM.isValidCredentials();
	    	   if(isValidCredentials) {
	    		   return loginToIDM;
	    	   }else {
	    		   return loginToGigya(loginRequestVO);
	    	   }
	       }
	   
	   
	    
	}
	
	
	/**
	 * Authenticates the user against IDM; throws an ApplicationException
	 * when the request is incomplete, and returns a response marked as not
	 * having valid credentials when the credentials are invalid.
	 */
	private LoginResponseVO loginToIDM(LoginRequestVO loginRequestVO)  {
    	String usrName ="";
    	boolean isValid =false;
    	LoginResponseVO responseVO = new LoginResponseVO();
    	
    	// Both the login ID and the password must be non-blank; otherwise the request is rejected
    	// with 400 rather than treated as bad credentials.
    	if(StringUtils.isNoneBlank(loginRequestVO.getLoginID(),loginRequestVO.getPassword())){
    		// IDM is queried with the lower-cased, trimmed ID, but the response echoes the ID as
    		// sent.
    		usrName = AppStringUtils.toLowerAndTrim(loginRequestVO.getLoginID());
			isValid = idmUserService.authenticateUser(usrName, loginRequestVO.getPassword());
			LOGGER.info("Is IDM Valid Credentials  : "+isValid);
			if(isValid){
				responseVO.setStatus(GigyaConstants.SUCCESS.toString());
				responseVO.setMessage(GigyaConstants.SUCCESS.name());
				responseVO.setLoginID(loginRequestVO.getLoginID());
				responseVO.setValidIDMUser(true);
				responseVO.setValidCredentials(true);
				return responseVO;
			}else{
				LOGGER.info("IDM_INVALID_CREDENTIALS ");
				// Only the flag is set on failure; status and message keep their defaults, which
				// login() does not read.
				responseVO.setValidCredentials(false);
				return responseVO;
			}
    	}else{
    		LOGGER.info("INVALID_LOGIN_REQUEST");
    		throw new ApplicationException(GigyaConstants.INVALID_LOGIN_REQUEST,"LoginId and password cann't be null" ,HttpStatus.BAD_REQUEST );
    	}
    	
    	
	}
	
	/**
	 * Logs the user in to Gigya and, on success, verifies the site ID and password expiry.
	 */
	private LoginResponseVO loginToGigya(LoginRequestVO loginRequestVO) throws JsonParseException, JsonMappingException, IOException, InvalidKeyException, ParseException {
		// Login always uses the parent key, not the app-specific one.
		String apiKey = getApiKey(loginRequestVO.getSiteId(), false);
		
		LoginResponseVO gigyaLoginResponseVO = gigyaService.loginUser(loginRequestVO, apiKey);
		// The status is compared ignoring case; a failed Gigya login is returned unchanged, with
		// no site or expiry check.
		if (gigyaLoginResponseVO.getStatus().equalsIgnoreCase(GigyaConstants.SUCCESS.toString())) {
			return verifySiteIdAndPasswordExpiry(gigyaLoginResponseVO, loginRequestVO);
		} else {
			return gigyaLoginResponseVO;
		}
		
	}
	
	 /* This method checks the user if exists, then checks the
     * sitIDs, if the siteID exists in user account, then no need 
     * to add, else it perform the add siteID operation.
     * 
     * @param addSiteIDVO
     * @return responseVO
     */
    public ResponseVO addSiteID(AccountInfoVO addSiteIDVO) throws GSKeyNotFoundException, JsonParseException, JsonMappingException, IOException {
    	String method = "";
	    method = "addSiteID";
	    LOGGER.info("RequestFilterService [addSiteID] " );
	    String json = AppJsonUtil.convertToJson(addSiteIDVO);
	    LOGGER.info("Input Param  addSiteIDVO() : " + json );
	  
		
		// Merges the requested site into the user's stored comma-separated site list and writes
		// the result back through the parent key.
		String apiKey = getApiKey(addSiteIDVO.getSiteId(), false);
		ResponseVO responseVO = new ResponseVO();
		String updatedSiteID = "";
		// Null means no stored list and ends in 400 SITEID_NOT_FOUND; an empty string passes, and
		// addSiteIDString then returns the requested site ID alone.
		String existingSiteID =  gigyaService.getUserSiteID(addSiteIDVO, apiKey);
		if(null!=existingSiteID){
						
			updatedSiteID = addSiteIDString(existingSiteID, addSiteIDVO.getSiteId()) ;
			
			
			if(null!= updatedSiteID){	
				// The request object is changed in place: its siteId now holds the whole merged
				// list that updateSiteID sends, so the caller's object differs after the call.
				addSiteIDVO.setSiteId(updatedSiteID);
				responseVO =  gigyaService.updateSiteID(addSiteIDVO, apiKey);				
				return responseVO;
			}else {
				throw new ApplicationException(GigyaConstants.SITEID_NOT_FOUND, GigyaConstants.SITEID_NOT_FOUND.toString(), HttpStatus.BAD_REQUEST );
			} 								
		}else {
			throw new ApplicationException(GigyaConstants.SITEID_NOT_FOUND, GigyaConstants.SITEID_NOT_FOUND.toString(), HttpStatus.BAD_REQUEST );
		}
		
    }
    
    
    
    /* This method checks the user if exists, then checks the
     * sitIDs, if the siteID exists in user account, then remove
     *  
     *  
     * @param removeSiteIDVO
     * @return responseVO
     */
    public ResponseVO removeSiteIDforUser(AccountInfoVO removeSiteIDVO) throws GSKeyNotFoundException, JsonParseException, JsonMappingException, IOException {
    	String method = "";
	    method = "removeSiteIDforUser";
	    LOGGER.info("RequestFilterService [removeSiteIDforUser] " );
	    String json = AppJsonUtil.convertToJson(removeSiteIDVO);
	    LOGGER.info("Input Param  removeSiteIDVO() : " + json );
	   
		
		// Removes the requested site from the user's stored site list and writes the shorter list
		// back through the parent key.
		String apiKey = getApiKey(removeSiteIDVO.getSiteId(), false);
		ResponseVO responseVO = new ResponseVO();
		String existingSiteID = "";
		String updatedSiteID = "";
		
			existingSiteID = gigyaService.getUserSiteID(removeSiteIDVO, apiKey);
			// Unlike addSiteID, a blank stored list (including the single space removeSiteID
			// leaves when the last site goes) is rejected with 400.
			if(StringUtils.isNotBlank(existingSiteID)){				
				updatedSiteID = removeSiteID(existingSiteID, removeSiteIDVO.getSiteId()) ;
								
				
				if(null!= updatedSiteID){
					// Same in-place change as in addSiteID; when the removed site was the only
					// one, the list sent is " ".
					removeSiteIDVO.setSiteId(updatedSiteID);
					responseVO =  gigyaService.updateSiteID(removeSiteIDVO, apiKey);
					return responseVO;
				}else {
					throw new ApplicationException(GigyaConstants.SITEID_NOT_FOUND, GigyaConstants.SITEID_NOT_FOUND.toString(), HttpStatus.BAD_REQUEST );
				}
				
			}else {
				throw new ApplicationException(GigyaConstants.SITEID_NOT_FOUND, GigyaConstants.SITEID_NOT_FOUND.toString(), HttpStatus.BAD_REQUEST );
			}
			
		
				
    }
    
    
    /* This method returns the user account information based on
     * Account UID,
     * 
     *  @param getAccountInfoVO
     * @return status, userDeatils and its message.
     */
    public ResponseVO getAccountInfo(AccountInfoVO getAccountInfoVO) throws ParseException, JsonParseException, JsonMappingException, GSKeyNotFoundException, IOException{
	 
    String method = "";
	method = "getAccountInfoGigya";
    LOGGER.info("RequestFilterService [getAccountInfoGigya] " );
    String json = AppJsonUtil.convertToJson(getAccountInfoVO);
    LOGGER.info("Input Param for getAccountInfoVO() : " + json );
      
    
	// Looks the account up by uid with the parent key; the site ID only picks the key.
	String apiKey = getApiKey(getAccountInfoVO.getSiteId(), false);
	
	return gigyaService.getAccountInfo(getAccountInfoVO.getUid(), apiKey);
	    
}

    
    /* This method unlocks the account if it locked 
     * 
     * @param unlockAccountVO
     * @return responseVO
     */
    public ResponseVO unlockAccount(UnlockAccountVO unlockAccountVO) throws GSKeyNotFoundException{
   
    String method = "";
	method = "unlockAccount";
    LOGGER.info("RequestFilterService [unlockAccount] " );
    String json = AppJsonUtil.convertToJson(unlockAccountVO);
    LOGGER.info("Input Param  unlockAccountVO() : " + json );
    
    
		String apiKey = getApiKey(unlockAccountVO.getSiteId(), false);
		
		// At least one of loginID and uid must be non-blank. The key is resolved first, so a
		// missing-key case still reaches this check.
		if(StringUtils.isAllBlank(unlockAccountVO.getLoginID(), unlockAccountVO.getUid())){
			throw new ApplicationException(GigyaConstants.INVALID_REQUEST,"loginID or uid is required", HttpStatus.BAD_REQUEST);
		}
		
		return gigyaService.unlockAccount(unlockAccountVO, apiKey);
     
    }
    
    
    /* This method initiates the change password
     * 
     * @param changePasswordVO
     * @return ResponseVO
     */
    public ResponseVO changePasswordGigyaIntitiate(PasswordResetVO changePasswordVO ) throws GSKeyNotFoundException {
    String method = "";
    method = "changePasswordGigyaIntitiate";
    LOGGER.info("RequestFilterService [changePasswordGigyaIntitiate] " );
    String json = AppJsonUtil.convertToJson(changePasswordVO);
    LOGGER.info("Input Param for changePasswordVO() : " + json );
   
    // The password flows use the site's app-specific key (true), unlike the other operations.
    String apiKey = getApiKey(changePasswordVO.getSiteId(), true);
		ResponseVO changePasswordGigya =  gigyaService.changePasswordGigyaIntitiate(changePasswordVO, apiKey);
		return changePasswordGigya;
    }
    
    
    /* This method resets the change password 
     * and with validated 
     * password change token and new password 
     * 
     * @param changePasswordVO
     * @return ResponseVO
     */
    public ResponseVO changePasswordGigyaFinal(PasswordResetVO changePasswordVO) throws GSKeyNotFoundException, ParseException, JsonParseException, JsonMappingException, IOException {
    String method = "";
    method = "changePasswordGigyaFinal";
    LOGGER.info("RequestFilterService [changePasswordGigyaFinal] " );
    LOGGER.info("Input Param for changePasswordVO() : siteId=" + changePasswordVO.getSiteId());
    ResponseVO changePasswordGigyaFinal = null;
	
		String apiKey = getApiKey(changePasswordVO.getSiteId(), true);
		// The reset token and the new password must both be non-blank, else 400 with
		// RESET_PWD_FAILED.
		if(StringUtils.isNoneBlank(changePasswordVO.getPasswordResetToken(), changePasswordVO.getNewPassword())){
			 changePasswordGigyaFinal = gigyaService.changePasswordGigyaFinal(changePasswordVO, apiKey);
			 String message = changePasswordGigyaFinal.getMessage();
			 // Success is judged by the message matching the SUCCESS name, ignoring case; any
			 // other message becomes a 422.
			 if(GigyaConstants.SUCCESS.name().equalsIgnoreCase(message)){
				 String uID = changePasswordGigyaFinal.getUid();
					// After a successful reset, the account's expiry timestamp is read and then
					// passed back as the password-change timestamp; the update depends on the
					// value read first.
					String passwordExpiryTimestamp = gigyaService.getPasswordExpiryTimestamp(uID, apiKey);
					gigyaService.updatePasswordChangeTimeStamp(uID, passwordExpiryTimestamp, apiKey);
					return changePasswordGigyaFinal;			 
			 }else{
				 throw new ApplicationException(GigyaConstants.RESET_PWD_FAILED , GigyaConstants.RESET_PWD_FAILED.toString(), HttpStatus.UNPROCESSABLE_ENTITY);//422
			 }
		}else{
			LOGGER.info("Invalid request  Param for ChangePasswordVO() : siteId=" + changePasswordVO.getSiteId());
			throw new ApplicationException(GigyaConstants.RESET_PWD_FAILED , "password reset token and new password can't be blank", HttpStatus.BAD_REQUEST);
		}
		
    }
    
    /** This method is call if UserCreate is API is called to create new userAccount in Gigya.
     * @param createUserVO
     * @return Gigya success response (uid,...) or throws UserExist exception with a list of possible matched users in Gigya
     * @throws IOException
     * @throws JsonParseException
     * @throws JsonMappingException
     * @throws ParseException
     */
    public ResponseVO createUser(CreateUserVO createUserVO) throws GSKeyNotFoundException, JsonParseException, JsonMappingException, IOException,  ParseException  {
    	
    	String method = "";
    	method = "createUser";
    	LOGGER.info("RequestFilterService [createUser] " );
    	String json = AppJsonUtil.convertToJson(createUserVO);
    	LOGGER.info("Input Param for createUserVO() : " + json );
    	
    	// Creation runs only after the optional IDM and Gigya duplicate searches both come back
    	// empty; each search runs only if its check flag is set.
    	String apiKey = getApiKey(createUserVO.getSiteId(), false);
    	ResponseVO userIDMsearchResponseVO = new ResponseVO();
    	ResponseVO userGigyaResponseVO = new ResponseVO();
    	boolean isExistInIDM=false;
    	boolean isExistInGigya=false;
    	if(createUserVO.isCheckIfInIdm()){
    		IdmSearchVO idmSearchVO = AppBeanMapper.mapToNewObject(createUserVO, IdmSearchVO.class);
    		userIDMsearchResponseVO =idmUserService.searchUserInIdm(idmSearchVO);
    		// A user counts as existing in IDM unless the search both succeeded and reported
    		// USER_NOT_FOUND_IN_IDM, so a failed IDM search also blocks creation.
    		if(!GigyaConstants.SUCCESS.toString().equalsIgnoreCase(userIDMsearchResponseVO.getStatus()) || !GigyaConstants.USER_NOT_FOUND_IN_IDM.name().equalsIgnoreCase(userIDMsearchResponseVO.getMessage())){
    			isExistInIDM=true;
			}
    	}
    	// Gigya is searched only when IDM found nothing, so at most one of the two flags can
    	// become true.
    	if(createUserVO.isCheckIfInGigya() && !isExistInIDM){
    		SearchUserVO requestVo = AppBeanMapper.mapToNewObject(createUserVO, SearchUserVO.class);
    		userGigyaResponseVO = gigyaService.searchUserInGigya(requestVo,apiKey );
    		if(!userGigyaResponseVO.getMessage().equalsIgnoreCase(GigyaConstants.NO_USER_FOUND_IN_GIGYA.name())){
    			isExistInGigya=true;
    		}
    	}

    	if(createUserVO.isCheckIfInIdm() && isExistInIDM){
    		String idmResponse = userIDMsearchResponseVO.getIdmResponse();
    		List<IdmUserDetail> idmUserdetails=AppJsonUtil.convertJsonToObject(idmResponse);
    		List<UserDetail> userDetailsIdm = setIdmUserDetailsToUserDetail(idmUserdetails);
    		// If the IDM match maps to an empty list, nothing is thrown here; the flow falls
    		// through to the final branch and ends in a 422 FAILURE.
    		if(null != userDetailsIdm && !userDetailsIdm.isEmpty()){
    			UserExistsException userExistsException = new UserExistsException(userIDMsearchResponseVO.getMessage(), userIDMsearchResponseVO.getMessage(), userDetailsIdm, HttpStatus.BAD_REQUEST );
    			userExistsException.setIdmUser(true);
    			throw userExistsException;
    		}
    	}
    	if(createUserVO.isCheckIfInGigya() && isExistInGigya){
    		String message = userGigyaResponseVO.getMessage();
    		// Exactly one Gigya match returns the search response, with its message reset to the
    		// constant's name, and no account is created.
    		if(GigyaConstants.EXACTLY_ONE_USER_EXISTS_IN_GIGYA.name().equalsIgnoreCase(message)){
    			userGigyaResponseVO.setMessage(GigyaConstants.EXACTLY_ONE_USER_EXISTS_IN_GIGYA.name());
    			return userGigyaResponseVO;
    		}else{
    			String errorMessage = GigyaConstants.PARTIAL_MATCH_WITH_FN_OR_LN_OR_EMAIL.name();
    			// Any other Gigya match is reported as a partial match, carrying the candidate
    			// users found.
    			throw new UserExistsException(errorMessage, message, userGigyaResponseVO.getUserDetails(), HttpStatus.BAD_REQUEST );
    		}

    	}
    	if(!isExistInIDM && !isExistInGigya){
    		return	gigyaService.createUser(createUserVO, apiKey);
    	}else{
    		throw new ApplicationException(GigyaConstants.FAILURE ,HttpStatus.UNPROCESSABLE_ENTITY);
    	}
	}
    
    
    /**
     * This method is used to search user in Gigya and returns the userDetails
     * @param searchUserVO
     */
    public ResponseVO searchUserInGigya(SearchUserVO searchUserVO) throws JsonParseException, JsonMappingException, IOException {
    	
    	String method = "";
    	method = "searchUser";
    	LOGGER.info("RequestFilterService [searchUser] " );
    	String json = AppJsonUtil.convertToJson(searchUserVO);
    	LOGGER.info("Input Param  for searchUser : searchUserVO() : " + json );
    	
    	
		// A NO_USER_FOUND_IN_GIGYA message becomes a 404; any other result is passed through.
		String apiKey = getApiKey(searchUserVO.getSiteId(), false);
		ResponseVO searchUserinGigya = gigyaService.searchUserInGigya(searchUserVO, apiKey);
		if(GigyaConstants.NO_USER_FOUND_IN_GIGYA.name().equalsIgnoreCase(searchUserinGigya.getMessage())){
			throw new ApplicationException(GigyaConstants.NO_USER_FOUND_IN_GIGYA, HttpStatus.NOT_FOUND);
		}else{
			return searchUserinGigya;
		}
		
	}
    
    

    /* This method is used to updates user account information. 
     * 
     * @param updateAccountInfoVO
     * @return responseVO
     */
	public ResponseVO setAccountInfo(UpdateAccountVO updateAccountInfoVO) throws GSKeyNotFoundException{
		String method = "";
	    method = "setAccountInfoGigya";
	    LOGGER.info("RequestFilterService [setAccountInfoGigya] " );
	    String json = AppJsonUtil.convertToJson(updateAccountInfoVO);
	    LOGGER.info("Input Param  setAccountInfo() : " + json );
	  
	
		
		// Forwards the update with the parent key for the request's site, with no field checks
		// here.
		String apiKey = getApiKey(updateAccountInfoVO.getSiteId(), false);
	
			return gigyaService.updateAccount(updateAccountInfoVO, apiKey);
	    
	}
	
	/**
	 * Returns the plain string "success" or a JSON failure string. Null or empty input gives the
	 * policy message, fewer than nine characters gives the length message, and otherwise each
	 * missing character class is listed.
	 */
	public String validateNewPassword(String newPassword){
        
	  if(null!=newPassword && newPassword.length()>0){
		  if(newPassword.length() <9){
			  return"{\"status\":\"failure\",\"errorMessage\":\"Password length must be at least 9 characters.\"}";
		  }
		  String ErrorMsg = "Password must contain at least";
		  // Each pattern needs nine or more characters of any kind plus, by lookahead, one
		  // character of its class; the length test above ensures a failure here is due only to
		  // the class.
		  String num_regexp ="^(?=.*[0-9]+.*)[\\d\\D]{9,}";
		  String ucase_regexp ="^(?=.*[A-Z])[\\d\\D]{9,}";
		  String lcase_regexp ="^(?=.*[a-z])[\\d\\D]{9,}";
		  // Only the symbols in this bracket count as special characters; other punctuation fails
		  // the rule.
		  String schar_regexp ="^(?=.*[@#$%*!^:,:;<©'>+\\-_])[\\d\\D]{9,}";
		  List<String> ErrorList = new ArrayList<String>(); 
		  if(!newPassword.matches(num_regexp))
		  {
			  ErrorList.add(" 1 number");
		  } 
		  if(!newPassword.matches(ucase_regexp))
		  {
			  ErrorList.add(" 1 upper case ");
		  } 
		  if(!newPassword.matches(lcase_regexp))
		  {
			  ErrorList.add(" 1 lower case ");
		  } 
		  if(!newPassword.matches(schar_regexp))
		  {
			  ErrorList.add(" 1 special character");
		  } 
		  int err_count=0;
		  int length =ErrorList.size();
		  // Joins the missing rules: the first is appended as is, middle ones after a comma, and
		  // the last after " and". Example: number and upper case missing gives "Password must
		  // contain at least 1 number and 1 upper case ." once the period is added.
		  for(err_count=0;err_count<ErrorList.size();err_count++)
		  {
			
			  if(length == err_count+1 && ErrorList.size() != 1)
			  {
				  ErrorMsg=ErrorMsg.concat(" and");
				  ErrorMsg=ErrorMsg.concat(ErrorList.get(err_count));
			  }else if(err_count != 0 && ErrorList.size() != 1)
			  { 
				  ErrorMsg=ErrorMsg.concat(",");
				  ErrorMsg=ErrorMsg.concat(ErrorList.get(err_count));
			  }
			  else
			  {
				  ErrorMsg=ErrorMsg.concat(ErrorList.get(err_count));
			  }   
		  }
		  // After the loop err_count equals the number of failed rules, so any failure takes this
		  // branch.
		  if(err_count>0)
		  {
			  ErrorMsg=ErrorMsg.concat(".");
			  return "{\"status\":\"failure\",\"errorMessage\":\""+ErrorMsg+"\"}";
		  }else{
			  return "success"; 
		  }  
		 }else{
			  return "{\"status\":\"failure\",\"errorMessage\":\"Password does not support the passowrd policy.\"}";	  
		 }
	}
	
	/**
	 * Adds newSiteID to a comma-separated integer list if absent and rejoins it. Example:
	 * "101,205" with "300" gives "101,205,300", and with "205" stays "101,205". A blank list
	 * returns newSiteID unparsed; entries that are not plain integers, such as " 205", throw
	 * NumberFormatException.
	 */
	public String addSiteIDString(String existingSiteID, String newSiteID){
		String method = "";
		method = "addSiteIDString";
		LOGGER.info("RequestFilterService [addSiteIDString] " );
		String modifiedSiteID="";
		
		if(StringUtils.isBlank(existingSiteID)){
			modifiedSiteID = newSiteID;
			LOGGER.info("updated SiteID :" + modifiedSiteID);
			return modifiedSiteID;
		}else{
			
		List<Integer> longIds = Stream.of(existingSiteID.split(","))
		        .map(Integer::parseInt)
		        .collect(Collectors.toList());
		
		  Integer newSiteIDInt = Integer.parseInt(newSiteID) ;
		  LOGGER.info("userSiteID" + existingSiteID);
		  LOGGER.info("list--" + longIds);
		  if(longIds.contains(newSiteIDInt)) {		        		        	
			  LOGGER.info("SiteID found!");
			
          }else{
        	  LOGGER.info("SiteID Not found!");
        	  longIds.add(newSiteIDInt); 
          }	  
		  LOGGER.info("New List of SiteID!"+ longIds);
		 
		 List<String> newList = new ArrayList<>(longIds.size());
		 for (Integer myInt : longIds) {
		    newList.add(String.valueOf(myInt));
		}
		 
		 // Rejoined without spaces, so stored lists keep the "101,205" form that the parsing here
		 // expects.
		 modifiedSiteID = String.join(",", newList);
		 LOGGER.info("updated SiteID :" + modifiedSiteID);
		 return modifiedSiteID;
		}
	
	}
	
	
	/**
	 * Removes newSiteID from a comma-separated integer list and rejoins the rest. Example:
	 * "101,205" without "205" gives "101"; a site not in the list leaves it unchanged. Non-integer
	 * entries throw NumberFormatException.
	 */
	public String removeSiteID(String existingSiteID, String newSiteID){
		String method = "";
		method = "removeSiteID";
		LOGGER.info("RequestFilterService [removeSiteID] " );
		String modifiedSiteID="";
			
		List<Integer> longIds = Stream.of(existingSiteID.split(","))
		        .map(Integer::parseInt)
		        .collect(Collectors.toList());
		
		  Integer newSiteIDInt = Integer.parseInt(newSiteID) ;
		  LOGGER.info("Existing SiteID"+ existingSiteID);
		  LOGGER.info("list--" + longIds);
		  if(longIds.contains(newSiteIDInt)) {		        		        	
			  LOGGER.info("SiteID found!");
			  // Passing an Integer selects remove(Object), so this removes by value, not by index,
			  // and only the first occurrence: "101,205,101" without 101 gives "205,101".
			  longIds.remove(newSiteIDInt);
          }else{
        	  LOGGER.info("SiteID Not found!");       	 
          }	  
		  LOGGER.info("SiteID New List!" +  longIds);
		  if(longIds.size() == 0) {
			  // An emptied list becomes a single space, which StringUtils.isBlank treats as blank,
			  // so addSiteIDString later starts a fresh list and removeSiteIDforUser rejects it.
			  modifiedSiteID = " ";
			  LOGGER.info(modifiedSiteID);
			  return modifiedSiteID;
		  }else {
		 
		 List<String> newList = new ArrayList<>(longIds.size());
		 for (Integer myInt : longIds) {
		    newList.add(String.valueOf(myInt));
		}
		 
		 modifiedSiteID = String.join(",", newList);
		 LOGGER.info("Modified Site ID : " + modifiedSiteID);
		 return modifiedSiteID;
		}
	
	}
	
	
	/**
	 * Runs after a successful Gigya login: the requested site must be in the user's stored site
	 * list, or a 401 is thrown. The message then becomes PENDING_PWD_CHANGE for an expired
	 * password or SUCCESS otherwise; the status is not touched.
	 */
	public LoginResponseVO verifySiteIdAndPasswordExpiry(LoginResponseVO loginResponseToCheck, LoginRequestVO loginRequestVO) throws JsonParseException, JsonMappingException, IOException, ParseException {
		
		String method = "";
		method = "verifySiteIdAndPasswordExpiry";
		LOGGER.info("RequestFilterService [verifySiteIdAndPasswordExpiry] " );
		
		String siteIdFromGigya = loginResponseToCheck.getUserDetail().getSiteID();
		String siteIdFromUserRequest = loginRequestVO.getSiteId();
		
		// The configured number of days is only logged; the expiry decision uses the timestamp
		// stored on the account.
		String numDaysToPwdExpiry = getConfiguredPasswordExpirationPolicy(siteIdFromUserRequest);
		LOGGER.info("configuredPasswordExpirationPolicy :" + numDaysToPwdExpiry);
		Date expirationTimeStamp = DateUtil.getDateFromTimestamp(loginResponseToCheck.getUserDetail().getPasswordExpirationTimeStamp(), DateFormatsEnum.DATE_FORMATS.YYYY_MM_DD_HH_MM);
		
		Date currentDate = DateUtil.getCurrentDate();
		
		// Expiry is computed before the site check: a missing timestamp (a user created without a
		// password) counts as expired, an unparsable one fails the login even for a site the user lacks.
		boolean isPasswordExpired = null == expirationTimeStamp || expirationTimeStamp.before(currentDate);
		
		
		// A user with no stored sites is rejected with SITEID_NOT_FOUND_IN_GIGYA rather than
		// SITEID_NOT_FOUND.
		if (StringUtils.isBlank(siteIdFromGigya)) {				
			throw new ApplicationException(GigyaConstants.SITEID_NOT_FOUND_IN_GIGYA, GigyaConstants.SITEID_NOT_FOUND_IN_GIGYA.toString(), HttpStatus.UNAUTHORIZED );
		} else {
	
			// Both sides are compared as integers, so a non-numeric requested site ID or stored
			// entry throws NumberFormatException instead of failing the check.
			List<Integer> siteIdsFromGigya = Stream.of(siteIdFromGigya.split(",")).map(Integer::parseInt).collect(Collectors.toList());
			Integer siteIdFromUserRequestInt = Integer.parseInt(siteIdFromUserRequest);
			LOGGER.info("Existing SiteID"+ siteIdFromGigya);
			LOGGER.info("list--" + siteIdsFromGigya);
			if(siteIdsFromGigya.contains(siteIdFromUserRequestInt)){
				LOGGER.info("SiteID found!");
				if (isPasswordExpired) {
					loginResponseToCheck.setMessage(GigyaConstants.PENDING_PWD_CHANGE.name());
				} else {
					loginResponseToCheck.setMessage(GigyaConstants.SUCCESS.name());
				}
				return loginResponseToCheck;
			}else {
				LOGGER.info("SiteID Not found!");
				throw new ApplicationException(GigyaConstants.SITEID_NOT_FOUND, GigyaConstants.SITEID_NOT_FOUND.toString(), HttpStatus.UNAUTHORIZED );
			}
		
		}
		
	}
	
	 /**
	  * Parses the site-to-days JSON property on each call and returns null for an unknown site;
	  * unlike getApiKey, parse errors reach the caller.
	  */
	 private String getConfiguredPasswordExpirationPolicy(String siteId) throws JsonParseException, JsonMappingException, IOException{
		 HashMap<String, String> gigyaSiteIDSiteIDPasswordExpirydaysPair =  AppJsonUtil.toObjectFromJson(LoadProperties.getGigyaSiteIDPasswordExpirydaysPair(), HashMap.class);

	        return gigyaSiteIDSiteIDPasswordExpirydaysPair.get(siteId);
	    }
	 
	 /**
	  * Returns "External" only when the IDM search succeeded and reported USER_NOT_FOUND_IN_IDM;
	  * any match, or a search whose status is not success, yields "Internal".
	  */
	 public String getUserType(IdmSearchVO searchVO) {
		 ResponseVO userIDMsearchResponseVO = idmUserService.searchUserInIdm(searchVO);
		 if(userIDMsearchResponseVO.getStatus().equalsIgnoreCase("success") && userIDMsearchResponseVO.getMessage().equalsIgnoreCase(GigyaConstants.USER_NOT_FOUND_IN_IDM.name())) {
			 return "{\"userType\":\"External\"}";
		 }else {
			return "{\"userType\":\"Internal\"}";
		 }
		 
		 
	 }
	 
	 
	 /**
	  * Copies the IDM fields into Gigya-style user details, with speUserId becoming loginID and
	  * miisId becoming idmMiisId; a null or empty input gives an empty list.
	  */
	 private List<UserDetail> setIdmUserDetailsToUserDetail(List<IdmUserDetail> idmUserdetails){
		 List<UserDetail> userDetails = new ArrayList<UserDetail>();
		 if(null !=idmUserdetails && !idmUserdetails.isEmpty()){
			 for (IdmUserDetail idmUserDetail : idmUserdetails) {
				UserDetail userDetail= new UserDetail();
				userDetail.setFirstName(idmUserDetail.getFirstName());
				userDetail.setLastName(idmUserDetail.getLastName());
				userDetail.setLoginID(idmUserDetail.getSpeUserId());
				userDetail.setEmail(idmUserDetail.getEmail());
				userDetail.setIdmMiisId(idmUserDetail.getMiisId());
				userDetails.add(userDetail);
			}
		 }
		  return userDetails;
	 }
	 /**
	  * Setters let the three dependencies be supplied outside Spring field injection.
	  */
	 public void setEnv(Environment env) {
		 this.env = env;
	 }
	 public void setGigyaService(GigyaApiService gigyaService) {
		 this.gigyaService = gigyaService;
	 }
	 public void setIdmUserService(IDMUserService idmUserService) {
		 this.idmUserService = idmUserService;
	 }
}
