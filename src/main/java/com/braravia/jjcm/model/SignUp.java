package com.braravia.jjcm.model;

/**
 * Holds an email, password and name with getters only. With no setters or constructor, its values
 * can come only from a field-based serializer.
 */
public class SignUp {
    private String email;
    private String password;
    private String name;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }
}
