/*
 * Looks up users in a directory through the injected IDMService and turns what it finds into a
 * GigyaConstants outcome on a ResponseVO. It also checks a password by binding to the directory
 * directly. Both search methods first query by the mail attribute; searchUserInIdm then also
 * queries by givenName and sn and weighs the hit counts, the keys shared by both results and each
 * entry's Status. A request with neither email nor first name ends in an INVALID_REQUEST
 * ApplicationException with BAD_REQUEST, and any exception raised inside a search becomes a
 * FAILURE ApplicationException with UNPROCESSABLE_ENTITY. authenticateUser takes its JNDI
 * environment from getConnectionProperties, and the only state is the IDMService reference.
 */
package com.draratro.spe.b2b.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.draratro.spe.b2b.constants.GigyaConstants;
import com.draratro.spe.b2b.constants.LoadProperties;
import com.draratro.spe.b2b.exception.ApplicationException;
import com.draratro.spe.b2b.util.AppJsonUtil;
import com.draratro.spe.b2b.vo.api.gigya.IdmSearchVO;
import com.draratro.spe.b2b.vo.integration.gigya.IDMUserDetail;
import com.draratro.spe.b2b.vo.integration.gigya.ResponseVO;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class IDMUserService {

	private static final String CLASS_NAME = "IDMUserService";
	private static final Logger LOGGER = LoggerFactory.getLogger(IDMUserService.class);

	/**
	 * Runs the directory searches for both search methods; authenticateUser does not use it and
	 * opens its own connection. setIdmService can replace it.
	 */
	@Autowired
	private IDMService idmService;

	/**
	 * Searches by mail only and returns the hits as IDMUserDetail objects, setting just
	 * idmUserDetails and idmMessage on the result. One hit whose email equals the request email,
	 * ignoring case, returns USER_EXISTS_WITH_SAME_FN_LN_EMAIL with that hit. No hits, a null
	 * result or one hit with another email returns USER_NOT_FOUND_IN_IDM with no details. Several
	 * hits are narrowed in the loop below.
	 */
	public ResponseVO searchUserInIdmAndReturnUserList(IdmSearchVO createUserVO) {
		String method = "searchUserinIDM";
		LOGGER.info(CLASS_NAME + " [" + method + "] ");
		ResponseVO searchuserinIDMResponseVO = new ResponseVO();
		try {
			// Either email or first name must be non-blank, or control leaves the try and reaches
			// the INVALID_REQUEST throw. A first name alone passes, but the comparisons below call
			// toLowerCase on the request email, so a null email with any hit raises
			// NullPointerException, which the catch turns into FAILURE.
			if (StringUtils.isNotBlank(createUserVO.getEmail()) || StringUtils.isNotBlank(createUserVO.getFirstName())) {
				String[] emailatt = { "mail" };
				String[] emailattValues = { createUserVO.getEmail() };
				// Attributes returned for each hit; both search methods request the same list.
				String[] attrslist = { "givenName", "cn", "sn", "uid", "speSystemID", "mail", "nsaccountlock",
						"speidmusertype" };
				String[] fnamelnameatt = { "givenName", "sn" };
				String[] fnamelnameattValues = { createUserVO.getFirstName(), createUserVO.getLastName() };

				List<IDMUserDetail> listOfUserForEmail = idmService.searchUserAndReturnIDMUserList(emailatt, emailattValues, attrslist);

				// Serialising the hits for the log sits in its own try, so a Jackson failure only
				// prints a stack trace and does not abort the search.
				try {
					ObjectMapper mapper = new ObjectMapper();
					LOGGER.info("searchUserAndReturnIDMUserList response : " + mapper.writeValueAsString(listOfUserForEmail));
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (null != listOfUserForEmail && listOfUserForEmail.size() == 1) {

					try {
						ObjectMapper mapper = new ObjectMapper();
						LOGGER.info("IDM Full Search Result : " + mapper.writeValueAsString(listOfUserForEmail));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (listOfUserForEmail.get(0).getEmail().equalsIgnoreCase(createUserVO.getEmail().toLowerCase())) {
						// EXACT MATCH
						searchuserinIDMResponseVO.setIdmUserDetails(listOfUserForEmail);
						searchuserinIDMResponseVO.setIdmMessage(GigyaConstants.USER_EXISTS_WITH_SAME_FN_LN_EMAIL.name());
						return searchuserinIDMResponseVO;
					}

				} else if (null != listOfUserForEmail && listOfUserForEmail.size() > 1) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						LOGGER.info("IDM Full Search Result : " + mapper.writeValueAsString(listOfUserForEmail));
					} catch (Exception e) {
						e.printStackTrace();
					}

					List<IDMUserDetail> idmUserList = new ArrayList<IDMUserDetail>();
					boolean isMultipleAccountAssociatedWithEmail = false;

					for (IDMUserDetail idmUserDetail : listOfUserForEmail) {
						if (idmUserDetail.getEmail().equalsIgnoreCase(createUserVO.getEmail().toLowerCase())) {
							if (idmUserList.size() > 0) {
								isMultipleAccountAssociatedWithEmail = true;
							}
							idmUserList.add(idmUserDetail);
						}
					}

					// With two or more matches the full, unfiltered hit list is returned;
					// otherwise the filtered list, holding at most one entry, goes back with
					// USER_EXISTS_WITH_SAME_FN_LN_EMAIL.
					if (isMultipleAccountAssociatedWithEmail) {
						searchuserinIDMResponseVO.setIdmUserDetails(listOfUserForEmail);
						searchuserinIDMResponseVO.setIdmMessage(GigyaConstants.MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN.name());
						return searchuserinIDMResponseVO;
					} else {
						searchuserinIDMResponseVO.setIdmUserDetails(idmUserList);
						searchuserinIDMResponseVO.setIdmMessage(GigyaConstants.USER_EXISTS_WITH_SAME_FN_LN_EMAIL.name());
						return searchuserinIDMResponseVO;
					}
				}
				// Reached with no hits, a null result, or a single hit whose email differs from
				// the request.
				searchuserinIDMResponseVO.setIdmMessage(GigyaConstants.USER_NOT_FOUND_IN_IDM.name());
				return searchuserinIDMResponseVO;
			}
		} catch (Exception e) {
			// Exceptions from the search or from the null cases above are logged and rethrown as
			// FAILURE with UNPROCESSABLE_ENTITY, carrying the original message.
			LOGGER.error("Exception in searchCreateUserInIDM() : " + e.getMessage(), e);
			throw new ApplicationException(GigyaConstants.FAILURE, e.getMessage(), HttpStatus.UNPROCESSABLE_ENTITY);
		}
		// In this method only reached when email and first name are both blank, since every path
		// inside the check returns.
		throw new ApplicationException(GigyaConstants.INVALID_REQUEST, GigyaConstants.INVALID_REQUEST.toString(),
				HttpStatus.BAD_REQUEST);
	}

	/**
	 * Classifies a user by combining a mail search with a givenName and sn search. Each result is
	 * a map whose keys identify entries, so a key present in both results means one entry matched
	 * on email and on name. Each value is itself a map read for Status and SPEUserId. The outcome
	 * goes into status, message, mostly description, and idmResponse, which holds the JSON of the
	 * mail hits except in the no-mail-hit branch, where it holds the name hits.
	 */
	public ResponseVO searchUserInIdm(IdmSearchVO createUserVO) {

		
		String method = "searchUserinIDM";
		LOGGER.info(CLASS_NAME + " [" + method + "] ");
		ResponseVO searchuserinIDMResponseVO = new ResponseVO();

		try {
			if (StringUtils.isNotBlank(createUserVO.getEmail()) || StringUtils.isNotBlank(createUserVO.getFirstName())) {

				String[] emailatt = { "mail" };
				String[] emailattValues = { createUserVO.getEmail() };
				String[] attrslist = { "givenName", "cn", "sn", "uid", "speSystemID", "mail", "nsaccountlock",
						"speidmusertype" };
				String[] fnamelnameatt = { "givenName", "sn" };
				String[] fnamelnameattValues = { createUserVO.getFirstName(), createUserVO.getLastName() };

				// Mail hits; the next branch depends on whether there is exactly one, more than
				// one, or none, with null counted as none.
				Map<String, Object> listOfUserForEmail = idmService.searchUser(emailatt, emailattValues, attrslist);

				// Serialised once here and reused as idmResponse by every branch that reports on
				// the mail hits.
				String idmResponseJson = AppJsonUtil.convertToJson(listOfUserForEmail);
				LOGGER.info("listOfUserForEmail : " + listOfUserForEmail);

				// Shared by the branches below; when it is still false after a loop, that branch
				// reports USER_EXISTS_WITH_SAME_FN_LN.
				boolean emailIdFirstNameLastNameCombinationFound = false;
				if (null != listOfUserForEmail && listOfUserForEmail.size() == 1) {
					LOGGER.info("listOfUserForEmail size = 1 : " + listOfUserForEmail);

					// The name search uses first and last name together and runs only after the
					// mail result is known.
					Map<String, Object> listOfUserForFirstandLastname = idmService.searchUser(fnamelnameatt,
							fnamelnameattValues, attrslist);

					if (null != listOfUserForFirstandLastname && listOfUserForFirstandLastname.size() == 1) {
						LOGGER.info("listOfUserForFirstandLastname size = 1 : " + listOfUserForFirstandLastname);

						// The single name hit is checked against the single mail hit by key. A
						// shared key means the email and the name point to the same entry and its
						// Status decides; a different key means the entries differ and the result
						// is SAME_EMAIL_DIFFERENT_FN_LN.
						for (String key : listOfUserForFirstandLastname.keySet()) {
							if (listOfUserForEmail.containsKey(key)) {
								Iterator<Map.Entry<String, Object>> entries = listOfUserForEmail.entrySet().iterator();
								while (entries.hasNext()) {

									Map.Entry<String, Object> entry = entries.next();
									LOGGER.info("Key = " + entry.getKey() + ", Value = " + entry.getValue());
									// Unchecked cast: an entry value that is not a map raises
									// ClassCastException, which the outer catch turns into
									// FAILURE. The same holds for the casts in the other branches.
									Map<String, Object> listOfUsers = (Map<String, Object>) entry.getValue();
									// A missing, empty or "false" Status (an active entry) ends as
									// USER_EXISTS_IN_IDM, a "true" Status as INACTIVE_USER_EXISTS_IN_IDM.
									// Any other value leaves the loop without returning.
									if (null == listOfUsers.get("Status")
											|| "".equalsIgnoreCase(listOfUsers.get("Status").toString())
											|| listOfUsers.get("Status").toString().equalsIgnoreCase("false")) {
										searchuserinIDMResponseVO.setStatus(GigyaConstants.SUCCESS.toString());
										searchuserinIDMResponseVO
												.setDescription(GigyaConstants.USER_EXISTS_IN_IDM.toString());
										searchuserinIDMResponseVO.setMessage(GigyaConstants.USER_EXISTS_IN_IDM.name());
										searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
										return searchuserinIDMResponseVO;
									} else if (null != listOfUsers.get("Status")
											&& listOfUsers.get("Status").toString().equalsIgnoreCase("true")) {
										searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
										searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
										searchuserinIDMResponseVO
												.setDescription(GigyaConstants.INACTIVE_USER_EXISTS_IN_IDM.toString());
										searchuserinIDMResponseVO.setMessage(GigyaConstants.INACTIVE_USER_EXISTS_IN_IDM.name());
										return searchuserinIDMResponseVO;
									}

								}
							} else {
								searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
								searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
								searchuserinIDMResponseVO
										.setDescription(GigyaConstants.SAME_EMAIL_DIFFERENT_FN_LN.toString());
								searchuserinIDMResponseVO.setMessage(GigyaConstants.SAME_EMAIL_DIFFERENT_FN_LN.name());
								return searchuserinIDMResponseVO;
							}
						}

					} else if (null != listOfUserForFirstandLastname && listOfUserForFirstandLastname.size() > 1) {

						// Several entries share the name. Each name key is looked up among the
						// mail hits, and the first shared key decides by its Status as in the
						// branch above, except that USER_EXISTS_IN_IDM is returned without a
						// description.
						LOGGER.info("listOfUserForFirstandLastname size > 1 : " + listOfUserForFirstandLastname);
						for (String key : listOfUserForFirstandLastname.keySet()) {
							if (listOfUserForEmail.containsKey(key)) {
								Iterator<Map.Entry<String, Object>> entries = listOfUserForEmail.entrySet().iterator();
								while (entries.hasNext()) {

									Map.Entry<String, Object> entry = entries.next();
									LOGGER.info("Key = " + entry.getKey() + ", Value = " + entry.getValue());
									Map<String, Object> listOfUsers = (Map<String, Object>) entry.getValue();
									if (null == listOfUsers.get("Status")
											|| "".equalsIgnoreCase(listOfUsers.get("Status").toString())
											|| listOfUsers.get("Status").toString().equalsIgnoreCase("false")) {
										if (null != listOfUsers.get("SPEUserId")) {
											emailIdFirstNameLastNameCombinationFound = true;
										}

										LOGGER.info("Enabling the B2BFlag for user who exists in IDM :: ");
										searchuserinIDMResponseVO.setStatus(GigyaConstants.SUCCESS.toString());

										searchuserinIDMResponseVO.setMessage(GigyaConstants.USER_EXISTS_IN_IDM.name());
										searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
										return searchuserinIDMResponseVO;
									} else if (null != listOfUsers.get("Status")
											&& listOfUsers.get("Status").toString().equalsIgnoreCase("true")) {
										searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
										searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
										searchuserinIDMResponseVO
												.setDescription(GigyaConstants.INACTIVE_USER_EXISTS_IN_IDM.toString());
										searchuserinIDMResponseVO.setMessage(GigyaConstants.INACTIVE_USER_EXISTS_IN_IDM.name());
										return searchuserinIDMResponseVO;
									}
								}
							}
							if (emailIdFirstNameLastNameCombinationFound) {
								break;
							}
						}
						// Reached when no name hit shares a key with the mail hit, or when a
						// shared entry has a Status other than empty, true or false; the result is
						// FAILURE with USER_EXISTS_WITH_SAME_FN_LN.
						if (!emailIdFirstNameLastNameCombinationFound) {
							searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
							searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
							searchuserinIDMResponseVO.setDescription(GigyaConstants.USER_EXISTS_WITH_SAME_FN_LN.toString());
							searchuserinIDMResponseVO.setMessage(GigyaConstants.USER_EXISTS_WITH_SAME_FN_LN.name());
							// create and send the failure response
							return searchuserinIDMResponseVO;
						}
					} else if (null == listOfUserForFirstandLastname || listOfUserForFirstandLastname.size() == 0) {
						// create and send the failure response
						LOGGER.info("listOfUserForFirstandLastname size = 0 : ");
						// One entry has the email but no entry has that first and last name, so
						// the result is SAME_EMAIL_DIFFERENT_FN_LN.
						searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());

						searchuserinIDMResponseVO.setDescription(GigyaConstants.SAME_EMAIL_DIFFERENT_FN_LN.toString());
						searchuserinIDMResponseVO.setMessage(GigyaConstants.SAME_EMAIL_DIFFERENT_FN_LN.name());
						searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
						return searchuserinIDMResponseVO;
					}

				} else if (null != listOfUserForEmail && listOfUserForEmail.size() > 1) {
					// Several entries share the email; the name search then decides between a
					// single matching entry and the multiple-entries outcomes.
					LOGGER.info("listOfUserForEmail size > 1 : " + listOfUserForEmail);
					Map<String, Object> listOfUserForFirstandLastname = idmService.searchUser(fnamelnameatt,
							fnamelnameattValues, attrslist);

					if (null != listOfUserForFirstandLastname && listOfUserForFirstandLastname.size() == 1) {
						LOGGER.info("listOfUserForFirstandLastname size == 1 : " + listOfUserForFirstandLastname);
						// Outer loop walks the email hits and inner loop walks the name hit. A
						// missing, empty or "false" Status (an active entry) returns USER_EXISTS_IN_IDM,
						// a "true" Status returns INACTIVE_USER_EXISTS_IN_IDM.
						for (String key : listOfUserForEmail.keySet()) {
							if (listOfUserForFirstandLastname.containsKey(key)) {
								Iterator<Map.Entry<String, Object>> entries = listOfUserForFirstandLastname.entrySet()
										.iterator();
								while (entries.hasNext()) {

									Map.Entry<String, Object> entry = entries.next();
									LOGGER.info("Key = " + entry.getKey() + ", Value = " + entry.getValue());
									Map<String, Object> listOfUsers = (Map<String, Object>) entry.getValue();
									if (null == listOfUsers.get("Status")
											|| "".equalsIgnoreCase(listOfUsers.get("Status").toString())
											|| listOfUsers.get("Status").toString().equalsIgnoreCase("false")) {
										LOGGER.info("Enabling the B2BFlag for user who exists in IDM :::");
										searchuserinIDMResponseVO.setStatus(GigyaConstants.SUCCESS.toString());
										searchuserinIDMResponseVO.setMessage(GigyaConstants.USER_EXISTS_IN_IDM.name());
										searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
										return searchuserinIDMResponseVO;
									} else if (null != listOfUsers.get("Status")
											&& listOfUsers.get("Status").toString().equalsIgnoreCase("true")) {
										searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
										searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
										searchuserinIDMResponseVO
												.setDescription(GigyaConstants.INACTIVE_USER_EXISTS_IN_IDM.toString());
										searchuserinIDMResponseVO.setMessage(GigyaConstants.INACTIVE_USER_EXISTS_IN_IDM.name());
										return searchuserinIDMResponseVO;
									}

								}
							}
							// Without an active or inactive shared entry, this branch ends with
							// USER_EXISTS_WITH_SAME_FN_LN.
							if (emailIdFirstNameLastNameCombinationFound) {
								break;
							}
						}
						if (!emailIdFirstNameLastNameCombinationFound) {
							searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
							searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
							searchuserinIDMResponseVO.setDescription(GigyaConstants.USER_EXISTS_WITH_SAME_FN_LN.toString());
							searchuserinIDMResponseVO.setMessage(GigyaConstants.USER_EXISTS_WITH_SAME_FN_LN.name());
							return searchuserinIDMResponseVO;
						}

					} else if (null != listOfUserForFirstandLastname && listOfUserForFirstandLastname.size() > 1) {

						// create and send the failure response
					
						searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
						// Several name hits next to several mail hits are not compared by key; the
						// result is MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN.
						searchuserinIDMResponseVO.setDescription(GigyaConstants.MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN.toString());
						searchuserinIDMResponseVO.setMessage(GigyaConstants.MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN.name());
						searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);
						return searchuserinIDMResponseVO;
					} else if (null == listOfUserForFirstandLastname || listOfUserForFirstandLastname.size() == 0) {
						// create and send the failure response

						searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
						// No name hit gives the same MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN
						// outcome as several name hits.
						searchuserinIDMResponseVO.setDescription(GigyaConstants.MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN.toString());
						searchuserinIDMResponseVO.setMessage(GigyaConstants.MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_EMAIL_FN_LN.name());
						searchuserinIDMResponseVO.setIdmResponse(idmResponseJson);

						return searchuserinIDMResponseVO;
					}

				} else if (null == listOfUserForEmail || listOfUserForEmail.size() == 0) {
					// No entry has the email, so the name search alone decides, and its own JSON,
					// not the mail hits, becomes idmResponse.
					Map<String, Object> listOfUserForFirstandLastname = idmService.searchUser(fnamelnameatt,
							fnamelnameattValues, attrslist);

					final String idmResponseString = AppJsonUtil.convertToJson(listOfUserForFirstandLastname);

					if (null != listOfUserForFirstandLastname && listOfUserForFirstandLastname.size() == 1) {

						// One entry has the name but was not among the mail hits, giving FAILURE
						// with ONE_USER_EXISTS_WITH_SAME_FN_LN.
						searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
						searchuserinIDMResponseVO.setDescription(GigyaConstants.ONE_USER_EXISTS_WITH_SAME_FN_LN.toString());
						searchuserinIDMResponseVO.setMessage(GigyaConstants.ONE_USER_EXISTS_WITH_SAME_FN_LN.name());
						searchuserinIDMResponseVO.setIdmResponse(idmResponseString);
						return searchuserinIDMResponseVO;
					} else if (null != listOfUserForFirstandLastname && listOfUserForFirstandLastname.size() > 1) {
						// create and send the failure response
						searchuserinIDMResponseVO.setStatus(GigyaConstants.FAILURE.name());
						searchuserinIDMResponseVO.setDescription(GigyaConstants.MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_FN_LN.toString());
						searchuserinIDMResponseVO.setMessage(GigyaConstants.MULTIPLE_ENTRIES_IN_IDM_WITH_SAME_FN_LN.name());
						searchuserinIDMResponseVO.setIdmResponse(idmResponseString);
						return searchuserinIDMResponseVO;
					} else if (null == listOfUserForFirstandLastname || listOfUserForFirstandLastname.size() == 0) {

						// Neither search found anything; this is the only path in the method that
						// reports USER_NOT_FOUND_IN_IDM, and idmResponse stays unset.
						searchuserinIDMResponseVO.setStatus(GigyaConstants.SUCCESS.toString());
						searchuserinIDMResponseVO.setMessage(GigyaConstants.USER_NOT_FOUND_IN_IDM.name());
						return searchuserinIDMResponseVO;
					}

				}

			}

		} catch (Exception e) {
			// Exceptions from the searches, the casts or the JSON conversion are logged and
			// rethrown as FAILURE with UNPROCESSABLE_ENTITY.
			LOGGER.error("Exception in searchCreateUserInIDM() : " + e.getMessage(), e);
			throw new ApplicationException(GigyaConstants.FAILURE, e.getMessage(), HttpStatus.UNPROCESSABLE_ENTITY);
		}
		// Reached when email and first name are both blank, or when a branch above ends without
		// returning, for example a shared entry whose Status is neither empty, true nor false in
		// the one-email, one-name branch.
		throw new ApplicationException(GigyaConstants.INVALID_REQUEST, GigyaConstants.INVALID_REQUEST.toString(),
				HttpStatus.BAD_REQUEST);

	}

	/**
	 * Checks a password by opening and at once closing a JNDI context bound as the user; the bind
	 * succeeding is the whole test, and nothing is searched or read. Returns false for an empty
	 * password and for any NamingException, which covers a wrong password as well as a server that
	 * cannot be reached.
	 */
	public boolean authenticateUser(String userName, String password) {
		LOGGER.info("Login attempt for User - " + userName);
		// isEmpty covers null and the empty string, but a password of spaces goes on to the bind.
		// LDAP treats a simple bind with a name and an empty password as unauthenticated, which a
		// server may accept, so this check keeps that from counting as success. It also keeps a
		// null password out of the Hashtable, which rejects null values.
		if (StringUtils.isEmpty(password)) {
			LOGGER.info("Invalid login Attempt for User - " + userName);
			return false;
		}
		try {
			// The constructor performs the bind; the context is closed because nothing else is
			// done with it.
			new InitialDirContext(getConnectionProperties(userName, password)).close();

			LOGGER.info("Success login attempt for User - " + userName);
			return true;
		} catch (NamingException namEx) {
			LOGGER.info("Invalid login Attempt for User - " + userName);
			LOGGER.error("Error Message from IDM - " + namEx.getExplanation() + " --- " + namEx.getMessage() + " --- "
					+ namEx.getLocalizedMessage());
			return false;
		}

	}

	/**
	 * Builds the JNDI environment for a simple bind over SSL as uid=<user>,<search base>, with the
	 * password held as given. Example: user a,b becomes uid=a\,b,<base>, so the comma stays part
	 * of the value instead of starting a new RDN. A null user name gives uid=null,<base>, and a
	 * null password makes Hashtable.put throw NullPointerException.
	 */
	public static Hashtable<String, String> getConnectionProperties(String userName, String password) {
		// Escape the user name so it cannot alter the structure of the DN
		String dn = "uid=" + (userName == null ? null : Rdn.escapeValue(userName)) + "," + LoadProperties.getSearchBase();

		Hashtable<String, String> authEnv = new Hashtable<String, String>();
		// The JDK's built-in LDAP provider; the provider URL and the search base both come from
		// LoadProperties.
		authEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		authEnv.put(Context.PROVIDER_URL, LoadProperties.getLDAPurl());
		authEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
		// Asks the provider to open the connection over SSL.
		authEnv.put(Context.SECURITY_PROTOCOL, "ssl");

		/* Specify the identity of the user to be authenticated. */
		authEnv.put(Context.SECURITY_PRINCIPAL, dn);
		authEnv.put(Context.SECURITY_CREDENTIALS, password);

		return authEnv;
	}

	/**
	 * Replaces the autowired IDMService; both search methods use the instance set most recently.
	 */
	public void setIdmService(IDMService idmService) {
		this.idmService = idmService;
	}

}
