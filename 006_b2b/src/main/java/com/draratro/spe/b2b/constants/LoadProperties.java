/*
 * Copies configuration values that Spring injects from property sources into static fields and
 * hands them out through static getters, so any code can read them without a reference to the
 * bean. The fields start as empty strings and take their real values only once Spring runs the
 * autowired constructor, so reads made before that see empty text. Four setters overwrite shared
 * values for the whole process, and getNasLocation normalises its value with a trailing path
 * separator when read.
 */
package com.draratro.spe.b2b.constants;

import java.io.File;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

/**
 * Spring creates this component when the context starts. ignoreResourceNotFound lets startup go on
 * when auth.properties is missing from the classpath. The placeholders below carry no defaults, so
 * they must then resolve from another property source.
 */
@Component
@PropertySource(ignoreResourceNotFound = true, value = { "classpath:auth.properties" })
public final class LoadProperties {

	private static String SPMLurl = "";
	private static String svc_uid = "";
	private static String svc_pwd = "";
	private static String LDAPurl = "";
	private static String LDAPuser = "";
	private static String LDAPpwd = "";
	private static String OBJclass = "";
	private static String SearchBase = "";
	private static String domainName = "";
	private static String clientId = "";
	private static String clientSecret = "";
	private static String authHeader = "";
	private static String nasLocation = "";
	private static String loginFccUrl = "";
	private static String adminUser = "";
	private static String clientUser = "";
	private static String clientPassword = "";
	private static String gigyaSecretKey="";
	private static String gigyaPasswordExpiryTime="";
	private static String gigyaApiKey="";
	private static String b2bClientId="";
	private static String b2bClientSecret="";
	private static String siteId="";

	private static String accessTokenUri = "";
	private static String userAuthorizationUri = "";
	private static String authUserUri = "";
	private static String authRevokeUri = "";
	private static String b2bAuthHeader="";
	
	// Both pair values are kept as single strings exactly as read; this class neither splits nor
	// checks them.
	private static String gigyaSiteIDAppKeypair="";
	private static String gigyaSiteIDPasswordExpirydaysPair = "";
	// Each parameter takes the property named in its @Value, and the body copies each one into the
	// static field of the same name. Because the fields are static, building a further instance
	// this way would replace the values every caller reads.
	@Autowired
	public LoadProperties(@Value("${gigya.idm.server.SPMLurl}") String SPMLurl,
			@Value("${gigya.idm.server.svc_uid}") String svc_uid, @Value("${gigya.idm.server.svc_pwd}") String svc_pwd,
			@Value("${gigya.idm.server.LDAPurl}") String LDAPurl, @Value("${gigya.idm.server.LDAPuser}") String LDAPuser,
			@Value("${gigya.idm.server.LDAPpwd}") String LDAPpwd, @Value("${gigya.idm.server.OBJclass}") String OBJclass,
			@Value("${gigya.idm.server.SearchBase}") String SearchBase, @Value("${gigya.domainName}") String domainName,
			@Value("${gigya.clientId}") String clientId, @Value("${gigya.clientSecret}") String clientSecret,
			@Value("${gigya.authHeader}") String authHeader, @Value("${gigya.nasLocation}") String nasLocation,
			@Value("${gigya.loginFccUrl}") String loginFccUrl, @Value("${gigya.adminUser}") String adminUser,
			@Value("${gigya.clientUser}") String clientUser, @Value("${gigya.clientPassword}") String clientPassword,
			@Value("${gigya.gigyaSecretKey}") String gigyaSecretKey,
			@Value("${gigya.gigyaPasswordExpiryTime}") String gigyaPasswordExpiryTime,
			@Value("${gigya.parent.apikey}") final String gigyaApiKey,
			@Value("${oauth.b2bClientId}") String b2bClientId,
			@Value("${oauth.b2bClientSecret}") String b2bClientSecret, 
			@Value("${gigya.parent.siteId}") String siteId,
			@Value("${oauth.accessTokenUri}") String accessTokenUri,
			@Value("${oauth.userAuthorizationUri}") String userAuthorizationUri,
			@Value("${oauth.authUserUri}") String authUserUri,
			@Value("${oauth.authRevokeUri}") String authRevokeUri,
			@Value("${oauth.b2bAuthHeader}") String b2bAuthHeader,
			@Value("${gigya.gigyaSiteIDAppKeypair}") String gigyaSiteIDAppKeypair,
			@Value("${gigya.gigyaSiteIDPasswordExpirydaysPair}") String gigyaSiteIDPasswordExpirydaysPair) {
		LoadProperties.SPMLurl = SPMLurl;
		LoadProperties.svc_uid = svc_uid;
		LoadProperties.svc_pwd = svc_pwd;
		LoadProperties.LDAPurl = LDAPurl;
		LoadProperties.LDAPuser = LDAPuser;
		LoadProperties.LDAPpwd = LDAPpwd;
		LoadProperties.OBJclass = OBJclass;
		LoadProperties.SearchBase = SearchBase;
		LoadProperties.domainName = domainName;
		LoadProperties.clientId = clientId;
		LoadProperties.clientSecret = clientSecret;
		LoadProperties.authHeader = authHeader;
		LoadProperties.nasLocation = nasLocation;
		LoadProperties.loginFccUrl = loginFccUrl;
		LoadProperties.adminUser = adminUser;
		LoadProperties.clientUser = clientUser;
		LoadProperties.clientPassword = clientPassword;
		LoadProperties.gigyaSecretKey=gigyaSecretKey;
		LoadProperties.gigyaPasswordExpiryTime=gigyaPasswordExpiryTime;
		LoadProperties.gigyaApiKey=gigyaApiKey;
		LoadProperties.b2bClientId = b2bClientId;
		LoadProperties.b2bClientSecret = b2bClientSecret;
		LoadProperties.siteId = siteId;
		LoadProperties.accessTokenUri = accessTokenUri;
		LoadProperties.userAuthorizationUri = userAuthorizationUri;
		LoadProperties.authUserUri = authUserUri;
		LoadProperties.authRevokeUri = authRevokeUri;
		LoadProperties.b2bAuthHeader = b2bAuthHeader;
		LoadProperties.gigyaSiteIDAppKeypair = gigyaSiteIDAppKeypair;
		LoadProperties.gigyaSiteIDPasswordExpirydaysPair = gigyaSiteIDPasswordExpirydaysPair;
	}

	// Leaves every static field as it is, so an instance made with this constructor neither loads
	// nor resets any value.
	public LoadProperties() {
	}
	
	

	public static String getGigyaSiteIDAppKeypair() {
		return gigyaSiteIDAppKeypair;
	}

	public static String getB2bAuthHeader() {
		return b2bAuthHeader;
	}

	// Returns the gigya.parent.apikey value unless setGigyaApiKey has replaced it since startup.
	public static String getGigyaApiKey() {
		return gigyaApiKey;
	}

	// Overwrites the key for the whole process; the new value stays until another call here or
	// until the autowired constructor runs again.
	public static void setGigyaApiKey(String gigyaApiKey) {
		LoadProperties.gigyaApiKey = gigyaApiKey;
	}

	public static String getGigyaPasswordExpiryTime() {
		return gigyaPasswordExpiryTime;
	}

	public static String getGigyaSecretKey() {
		return gigyaSecretKey;
	}

	public static String getClientUser() {
		return clientUser;
	}

	public static String getClientPassword() {
		return clientPassword;
	}

	public static String getSPMLurl() {
		return SPMLurl;
	}

	public static String getSvc_uid() {
		return svc_uid;
	}

	public static String getSvc_pwd() {
		return svc_pwd;
	}

	public static String getLDAPurl() {
		return LDAPurl;
	}

	public static String getLDAPuser() {
		return LDAPuser;
	}

	public static String getLDAPpwd() {
		return LDAPpwd;
	}

	public static String getOBJclass() {
		return OBJclass;
	}

	public static String getSearchBase() {
		return SearchBase;
	}

	public static String getDomainName() {
		return domainName;
	}

	public static String getClientId() {
		return clientId;
	}

	public static String getClientSecret() {
		return clientSecret;
	}

	public static String getAuthHeader() {
		return authHeader;
	}

	// When the value is non-null and not blank, trims it and appends File.separator if absent,
	// then stores the result back, so later calls skip the change. With / as the separator,
	// /data/nas with a trailing space becomes /data/nas/. Null or blank values come back
	// unchanged.
	public static String getNasLocation() {
		if (null != nasLocation && (nasLocation.trim().length() > 0)) {
			// A value that already ends with the separator once trimmed is not reassigned, so any
			// surrounding spaces stay in what is returned.
			if (!nasLocation.trim().endsWith(File.separator))
				nasLocation = nasLocation.trim() + File.separator;
		}
		return nasLocation;
	}

	public static String getLoginFccUrl() {
		return loginFccUrl;
	}

	public static String getAdminUser() {
		return adminUser;
	}

	public static String getB2bClientId() {
		return b2bClientId;
	}

	public static String getB2bClientSecret() {
		return b2bClientSecret;
	}

	// Returns gigya.parent.siteId unless setSiteId has replaced it.
	public static String getSiteId() {
		return siteId;
	}

	
	public static String getAccessTokenUri() {
		return accessTokenUri;
	}

	public static String getUserAuthorizationUri() {
		return userAuthorizationUri;
	}

	public static String getAuthUserUri() {
		return authUserUri;
	}

	public static String getAuthRevokeUri() {
		return authRevokeUri;
	}

	// Changes the site ID that getSiteId returns to every caller in the process.
	public static void setSiteId(String siteId) {
		LoadProperties.siteId = siteId;
	}
	
	// Replaces the value read from gigya.gigyaSiteIDAppKeypair for all later callers of its
	// getter.
	public static void setGigyaSiteIDAppKeypair(String gigyaSiteIDAppKeypair) {
		LoadProperties.gigyaSiteIDAppKeypair = gigyaSiteIDAppKeypair;
	}
	
	// Replaces the value read from gigya.gigyaSiteIDPasswordExpirydaysPair for all later callers
	// of getGigyaSiteIDPasswordExpirydaysPair.
	public static void setGigyaSiteIDPasswordExpirydaysPair(String gigyaSiteIDPasswordExpirydaysPair) {
		LoadProperties.gigyaSiteIDPasswordExpirydaysPair = gigyaSiteIDPasswordExpirydaysPair;
	}
	
	public static String getGigyaSiteIDPasswordExpirydaysPair() {
		return gigyaSiteIDPasswordExpirydaysPair;
	}


}
