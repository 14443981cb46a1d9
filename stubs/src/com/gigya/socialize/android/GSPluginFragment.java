// Stand-in for the Gigya Android SDK (sign-in service, not served): the plugin screen handed to GSPluginListener (here the screen is a dialog; this only names it).
package com.gigya.socialize.android;

public class GSPluginFragment {
    GSPluginFragment() {}
}
