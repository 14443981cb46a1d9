/*
 * Jackson target for a response carrying regToken as a string; every other key in the object is
 * ignored.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GigyaInitRegister {
    @JsonProperty("regToken")
    private String regToken;

    public String getRegToken() {
        return regToken;
    }

    public void setRegToken(String regToken) {
        this.regToken = regToken;
    }
}
