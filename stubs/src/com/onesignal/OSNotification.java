// Stand-in for the OneSignal push SDK (push service, not served): a received notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
