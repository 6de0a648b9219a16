/*
 * Jackson-bound result of a login call. It carries the account's UID and its signature, status and
 * error fields, registration and login timestamps, and nested SessionInfo, Profile and Data
 * objects. Unknown JSON keys are ignored, so extra fields in the reply do not break binding, and
 * null fields are left out when the object is written back. Every scalar is kept as a String,
 * including flags such as isVerified and codes such as statusCode, so callers compare text rather
 * than numbers or booleans.
 */
package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/** Returned of Gigya API call after user login.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GigyaLoginResponse implements Serializable
{

	/**
	 * Fixed version id for Java serialization. Changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Binds the exact key UIDSignature. Without it, Jackson would derive uidsignature from
	 * getUIDSignature, and because unknown keys are ignored the field would silently stay null.
	 */
	@JsonProperty("UIDSignature")
	private String         UIDSignature;

	private String         lastUpdatedTimestamp;

	private String         socialProviders;

	/**
	 * statusCode, statusReason and errorCode together report the outcome of the call. All three
	 * are strings here, while LogoutVO types errorCode as Integer.
	 */
	private String         statusCode;

	private String         time;

	private String         created;

	private String         lastLoginTimestamp;

	private String         oldestDataUpdated;

	/**
	 * Nested objects are bound by the same Jackson rules, and each stays null when its key is
	 * absent from the reply.
	 */
	private SessionInfo    sessionInfo;

	private Profile        profile;

	private String         newUser;

	/**
	 * isVerified, isRegistered, isActive and newUser hold the flag text as sent. Getters such as
	 * getIsVerified keep the JSON names isVerified and so on, rather than verified.
	 */
	private String         isVerified;

	private String         createdTimestamp;

	private String         lastUpdated;

	private String         isRegistered;

	private String         callId;

	private String         isActive;

	private String         lastLogin;

	private String         oldestDataUpdatedTimestamp;

	/**
	 * Same reason as UIDSignature: without it, getUID would map to uid and the UID key would be
	 * dropped.
	 */
	@JsonProperty("UID")
	private String         UID;

	private String         registered;

	private String         signatureTimestamp;

	private String         statusReason;

	private String         errorCode;

	private String         registeredTimestamp;

	private String         loginProvider;

	/**
	 * Holds the data object. Unlike sessionInfo and profile, it is not printed by toString.
	 */
	private Data data;

	public Data getData()
	{
		return data;
	}

	public void setData(Data data)
	{
		this.data = data;
	}

	public String getUIDSignature ()
	{
		return UIDSignature;
	}

	public void setUIDSignature (String UIDSignature)
	{
		this.UIDSignature = UIDSignature;
	}

	public String getLastUpdatedTimestamp ()
	{
		return lastUpdatedTimestamp;
	}

	public void setLastUpdatedTimestamp (String lastUpdatedTimestamp)
	{
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}

	public String getSocialProviders ()
	{
		return socialProviders;
	}

	public void setSocialProviders (String socialProviders)
	{
		this.socialProviders = socialProviders;
	}

	public String getStatusCode ()
	{
		return statusCode;
	}

	public void setStatusCode (String statusCode)
	{
		this.statusCode = statusCode;
	}

	public String getTime ()
	{
		return time;
	}

	public void setTime (String time)
	{
		this.time = time;
	}

	public String getCreated ()
	{
		return created;
	}

	public void setCreated (String created)
	{
		this.created = created;
	}

	public String getLastLoginTimestamp ()
	{
		return lastLoginTimestamp;
	}

	public void setLastLoginTimestamp (String lastLoginTimestamp)
	{
		this.lastLoginTimestamp = lastLoginTimestamp;
	}

	public String getOldestDataUpdated ()
	{
		return oldestDataUpdated;
	}

	public void setOldestDataUpdated (String oldestDataUpdated)
	{
		this.oldestDataUpdated = oldestDataUpdated;
	}

	public SessionInfo getSessionInfo ()
	{
		return sessionInfo;
	}

	public void setSessionInfo (SessionInfo sessionInfo)
	{
		this.sessionInfo = sessionInfo;
	}

	public Profile getProfile ()
	{
		return profile;
	}

	public void setProfile (Profile profile)
	{
		this.profile = profile;
	}

	public String getNewUser ()
	{
		return newUser;
	}

	public void setNewUser (String newUser)
	{
		this.newUser = newUser;
	}

	public String getIsVerified ()
	{
		return isVerified;
	}

	public void setIsVerified (String isVerified)
	{
		this.isVerified = isVerified;
	}

	public String getCreatedTimestamp ()
	{
		return createdTimestamp;
	}

	public void setCreatedTimestamp (String createdTimestamp)
	{
		this.createdTimestamp = createdTimestamp;
	}

	public String getLastUpdated ()
	{
		return lastUpdated;
	}

	public void setLastUpdated (String lastUpdated)
	{
		this.lastUpdated = lastUpdated;
	}

	public String getIsRegistered ()
	{
		return isRegistered;
	}

	public void setIsRegistered (String isRegistered)
	{
		this.isRegistered = isRegistered;
	}

	public String getCallId ()
	{
		return callId;
	}

	public void setCallId (String callId)
	{
		this.callId = callId;
	}

	public String getIsActive ()
	{
		return isActive;
	}

	public void setIsActive (String isActive)
	{
		this.isActive = isActive;
	}

	public String getLastLogin ()
	{
		return lastLogin;
	}

	public void setLastLogin (String lastLogin)
	{
		this.lastLogin = lastLogin;
	}

	public String getOldestDataUpdatedTimestamp ()
	{
		return oldestDataUpdatedTimestamp;
	}

	public void setOldestDataUpdatedTimestamp (String oldestDataUpdatedTimestamp)
	{
		this.oldestDataUpdatedTimestamp = oldestDataUpdatedTimestamp;
	}

	public String getUID ()
	{
		return UID;
	}

	public void setUID (String UID)
	{
		this.UID = UID;
	}

	public String getRegistered ()
	{
		return registered;
	}

	public void setRegistered (String registered)
	{
		this.registered = registered;
	}

	public String getSignatureTimestamp ()
	{
		return signatureTimestamp;
	}

	public void setSignatureTimestamp (String signatureTimestamp)
	{
		this.signatureTimestamp = signatureTimestamp;
	}

	public String getStatusReason ()
	{
		return statusReason;
	}

	public void setStatusReason (String statusReason)
	{
		this.statusReason = statusReason;
	}

	public String getErrorCode ()
	{
		return errorCode;
	}

	public void setErrorCode (String errorCode)
	{
		this.errorCode = errorCode;
	}

	public String getRegisteredTimestamp ()
	{
		return registeredTimestamp;
	}

	public void setRegisteredTimestamp (String registeredTimestamp)
	{
		this.registeredTimestamp = registeredTimestamp;
	}

	public String getLoginProvider ()
	{
		return loginProvider;
	}

	public void setLoginProvider (String loginProvider)
	{
		this.loginProvider = loginProvider;
	}

	/**
	 * Concatenates every field except data. sessionInfo and profile appear through their own
	 * toString, or as null.
	 */
	@Override
	public String toString()
	{
		return "ClassPojo [UIDSignature = "+UIDSignature+", lastUpdatedTimestamp = "+lastUpdatedTimestamp+", socialProviders = "+socialProviders+", statusCode = "+statusCode+", time = "+time+", created = "+created+", lastLoginTimestamp = "+lastLoginTimestamp+", oldestDataUpdated = "+oldestDataUpdated+", sessionInfo = "+sessionInfo+", profile = "+profile+", newUser = "+newUser+", isVerified = "+isVerified+", createdTimestamp = "+createdTimestamp+", lastUpdated = "+lastUpdated+", isRegistered = "+isRegistered+", callId = "+callId+", isActive = "+isActive+", lastLogin = "+lastLogin+", oldestDataUpdatedTimestamp = "+oldestDataUpdatedTimestamp+", UID = "+UID+", registered = "+registered+", signatureTimestamp = "+signatureTimestamp+", statusReason = "+statusReason+", errorCode = "+errorCode+", registeredTimestamp = "+registeredTimestamp+", loginProvider = "+loginProvider+"]";
	}

}
