// Stand-in for Google Play services' ConnectionResult (the services host app is not here): the in-process client never fails to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
