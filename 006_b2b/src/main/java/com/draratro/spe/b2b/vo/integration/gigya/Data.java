/*
 * Jackson-bound holder for the data object inside a login response: a middle name, a site id and
 * three account timestamps kept as plain strings. Unknown JSON keys are ignored when reading, and
 * null fields are left out when writing.
 */
package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/** Class will contain the response data object of Gigya
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Data
{

    private String        middleName;

    /**
     * Binds the key siteID exactly. LogoutVO uses siteId, and Jackson matches names
     * case-sensitively by default.
     */
    private String        siteID;
    
    private String        passwordUpdateTimeStamp;
    
    private String        passwordExpirationTimeStamp;
    
    private String        unlockUserTimeStamp;

    
    

    


    public String getUnlockUserTimeStamp()
    {
		return unlockUserTimeStamp;
	}

	public void setUnlockUserTimeStamp(String unlockUserTimeStamp)
	{
		this.unlockUserTimeStamp = unlockUserTimeStamp;
	}

	public String getPasswordExpirationTimeStamp()
    {
        return passwordExpirationTimeStamp;
    }

    public void setPasswordExpirationTimeStamp(String passwordExpirationTimeStamp)
    {
        this.passwordExpirationTimeStamp = passwordExpirationTimeStamp;
    }

    public String getPasswordUpdateTimeStamp()
    {
        return passwordUpdateTimeStamp;
    }

    public void setPasswordUpdateTimeStamp(String passwordUpdateTimeStamp)
    {
        this.passwordUpdateTimeStamp = passwordUpdateTimeStamp;
    }

    public String getMiddleName ()
    {
        return middleName;
    }

    public void setMiddleName (String middleName)
    {
        this.middleName = middleName;
    }

    public String getSiteID ()
    {
        return siteID;
    }

    public void setSiteID (String siteID)
    {
        this.siteID = siteID;
    }

    /**
     * Prints only middleName and siteID and leaves out all three timestamps.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [middleName = "+middleName+", siteID = "+siteID+"]";
    }

}
