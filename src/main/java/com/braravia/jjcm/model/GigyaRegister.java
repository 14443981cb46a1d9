/*
 * Reads only the newUser key of a JSON response into a String field and ignores every other key. A
 * missing key leaves it null.
 */
package com.braravia.jjcm.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GigyaRegister {
    @JsonProperty("newUser")
    private String newUser;

    public String getNewUser() {
        return newUser;
    }

    public void setNewUser(String newUser) {
        this.newUser = newUser;
    }
}
