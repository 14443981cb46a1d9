// Stand-in for the onegravity RTEditor library (not served): where embedded media would be stored.
package com.onegravity.rteditor.api;

import android.content.Context;

public class RTMediaFactoryImpl implements RTMediaFactory {
    public RTMediaFactoryImpl(Context context, boolean externalStorage) {}
}
