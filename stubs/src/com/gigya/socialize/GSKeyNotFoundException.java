// Stand-in for the Gigya Android SDK (sign-in service, not served): a checked exception for a missing key.
package com.gigya.socialize;

public class GSKeyNotFoundException extends Exception {
    public GSKeyNotFoundException(String message) { super(message); }
}
