// Stand-in for the Google Play services client API (the services host app is not here): results are delivered at once, in process.
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) { this.statusCode = statusCode; }

    public boolean isSuccess() { return statusCode <= 0; }
}
