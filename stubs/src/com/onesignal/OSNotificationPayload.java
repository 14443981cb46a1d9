// Stand-in for the OneSignal push SDK (push service, not served): the content of a notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
