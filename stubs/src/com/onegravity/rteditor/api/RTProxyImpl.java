// Stand-in for the onegravity RTEditor library (not served): the editor's link to its host activity.
package com.onegravity.rteditor.api;

import android.app.Activity;

public class RTProxyImpl implements RTProxy {
    public RTProxyImpl(Activity activity) {}
}
