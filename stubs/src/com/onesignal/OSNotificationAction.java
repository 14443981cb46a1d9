// Stand-in for the OneSignal push SDK (push service, not served): how a notification was opened.
package com.onesignal;

public class OSNotificationAction {
    public ActionType type;
    public String actionID;

    public enum ActionType { Opened, ActionTaken }
}
