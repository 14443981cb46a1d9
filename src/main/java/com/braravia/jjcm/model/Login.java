package com.braravia.jjcm.model;

/**
 * Stored with Gson under the key token. The session-expired flag is static, so Gson does not save
 * it and it lasts only while the process runs.
 */
public class Login {
    private static boolean isSessionExpired;
    private String token;

    public static boolean isSessionExpired() {
        return isSessionExpired;
    }

    public static void setIsSessionExpired(boolean isSessionExpired) {
        Login.isSessionExpired = isSessionExpired;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
