// Stand-in for the Gigya Android SDK (sign-in service, not served): callbacks of a plugin screen.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;

public interface GSPluginListener {
    void onLoad(GSPluginFragment pluginFragment, GSObject event);
    void onEvent(GSPluginFragment pluginFragment, GSObject event);
    void onError(GSPluginFragment pluginFragment, GSObject error);
}
