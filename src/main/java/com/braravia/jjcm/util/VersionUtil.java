package com.braravia.jjcm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class VersionUtil {

    /**
     * A build is in release mode when it is not debuggable.
     */
    public static boolean isReleaseMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
