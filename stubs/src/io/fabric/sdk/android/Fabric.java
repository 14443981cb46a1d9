// Stand-in for Fabric/Crashlytics (crash-report service, not served): nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {}

    public static void with(Context context, Kit... kits) {}
}
