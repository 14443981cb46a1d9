// Stand-in for the OneSignal push SDK (push service, not served): keeps the init settings and the opened-notification handler; no notifications arrive from a service.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    static Builder settings;

    private OneSignal() {}

    public static Builder startInit(Context context) { return new Builder(context); }

    // Hands an opened notification to the registered handler.
    static void handleNotificationOpen(OSNotificationOpenResult result) {
        if (settings != null && settings.openedHandler != null) settings.openedHandler.notificationOpened(result);
    }

    public enum OSInFocusDisplayOption { Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final class Builder {
        final Context context;
        OSInFocusDisplayOption displayOption;
        NotificationOpenedHandler openedHandler;
        boolean unsubscribeWhenDisabled;

        private Builder(Context context) { this.context = context; }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) { displayOption = option; return this; }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) { openedHandler = handler; return this; }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) { unsubscribeWhenDisabled = set; return this; }

        public void init() { settings = this; }
    }
}
