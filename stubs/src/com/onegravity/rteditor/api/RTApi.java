// Stand-in for the onegravity RTEditor library (not served): the context, proxy and media factory an RTManager works with.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {
    private final Context context;
    private final RTProxy proxy;
    private final RTMediaFactory mediaFactory;

    public RTApi(Context context, RTProxy rtProxy, RTMediaFactory mediaFactory) {
        this.context = context;
        this.proxy = rtProxy;
        this.mediaFactory = mediaFactory;
    }
}
