// Stand-in for the OneSignal push SDK (push service, not served): an opened notification and the action taken on it.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
    public OSNotificationAction action;
}
