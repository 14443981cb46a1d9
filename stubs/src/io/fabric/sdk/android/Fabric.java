// Stand-in for Fabric/Crashlytics (crash-report service, not served): keeps the kits it is given; nothing is reported.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public final class Fabric {
    static Context context;
    static List<Kit> kits;

    private Fabric() {}

    public static void with(Context context, Kit... kits) {
        Fabric.context = context.getApplicationContext();
        Fabric.kits = Arrays.asList(kits);
    }
}
