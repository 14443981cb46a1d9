// Stand-in for the onegravity RTEditor library (not served): the context, proxy and media factory an RTManager works with.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTApi {
    public RTApi(Context context, RTProxy rtProxy, RTMediaFactory mediaFactory) {}
}
