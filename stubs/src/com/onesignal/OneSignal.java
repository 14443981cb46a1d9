// Stand-in for the OneSignal push SDK (push service, not served): keeps the opened-notification handler; an opened
// notification brings up the app's launcher activity, then reaches the handler. No notifications arrive from a service.
package com.onesignal;

import android.content.Context;
import android.content.Intent;

public final class OneSignal {
    static Builder settings;

    private OneSignal() {}

    public static Builder startInit(Context context) { return new Builder(context); }

    // Starts the app's launcher activity, then hands the opened notification to the registered handler.
    static void handleNotificationOpen(OSNotificationOpenResult result) {
        if (settings == null) return;
        Intent launcher = settings.context.getPackageManager().getLaunchIntentForPackage(settings.context.getPackageName());
        if (launcher != null) settings.context.startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (settings.openedHandler != null) settings.openedHandler.notificationOpened(result);
    }

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final class Builder {
        final Context context;
        NotificationOpenedHandler openedHandler;

        private Builder(Context context) { this.context = context; }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) { openedHandler = handler; return this; }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) { return this; }

        public void init() { settings = this; }
    }
}
