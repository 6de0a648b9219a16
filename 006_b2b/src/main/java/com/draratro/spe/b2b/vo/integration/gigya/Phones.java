/*
 * Jackson-bound phone entry of a user profile, holding one value under the JSON key default.
 */
package com.draratro.spe.b2b.vo.integration.gigya;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Contains the phone object of Gigya logged in user profile. 
 */

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Phones
{
    /**
     * default is a Java keyword, so the field is named defaultz and mapped back to that key here.
     */
    @JsonProperty("default")
    private String defaultz;

    public String getDefaultz ()
    {
        return defaultz;
    }

    public void setDefaultz (String defaultz)
    {
        this.defaultz = defaultz;
    }

}
