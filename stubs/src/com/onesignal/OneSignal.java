// Stand-in for the OneSignal push SDK (push service, not served): keeps the opened-notification handler; no notifications arrive from a service.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    static Builder settings;

    private OneSignal() {}

    public static Builder startInit(Context context) { return new Builder(); }

    // Hands an opened notification to the registered handler.
    static void handleNotificationOpen(OSNotificationOpenResult result) {
        if (settings != null && settings.openedHandler != null) settings.openedHandler.notificationOpened(result);
    }

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final class Builder {
        NotificationOpenedHandler openedHandler;

        private Builder() {}

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { return this; }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) { openedHandler = handler; return this; }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) { return this; }

        public void init() { settings = this; }
    }
}
