// Stand-in for the Google Play services client API (the services host app is not here): results are delivered at once, in process.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
