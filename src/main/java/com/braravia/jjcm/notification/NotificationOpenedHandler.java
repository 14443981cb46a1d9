/*
 * Receives OneSignal callbacks when the user opens a notification and only logs. It logs the
 * optional customkey from the payload's additional data, and the button id when a button was
 * pressed. It changes no state.
 */
package com.braravia.jjcm.notification;

import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {

        // This block gets called when the user reacts to a notification received
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        String customKey;

        if (data != null) {
            // With a null fallback, optString yields null when customkey is absent, and the check
            // below then skips logging.
            customKey = data.optString("customkey", null);
            if (customKey != null)
                Log.i("OneSignalNotification", "customkey set with value: " + customKey);
        }

        // A plain open of the notification, without a button tap, logs nothing here.
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalNotification", "Button pressed with id: " + result.action.actionID);
    }
}
