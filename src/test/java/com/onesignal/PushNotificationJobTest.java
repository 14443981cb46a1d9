/*
 * Checks the notification path in three steps. AppHost.start must leave a
 * NotificationOpenedHandler in OneSignal.settings, and three open results built by opened are then
 * passed to OneSignal.handleNotificationOpen. The first opens the app at SplashScreenActivity,
 * which is followed on to DashboardActivity. Finally only the OneSignalNotification log lines are
 * compared, so the third open, a plain Opened action with null data, must log nothing.
 */
package com.onesignal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.braravia.jjcm.AppHost;
import com.braravia.jjcm.activity.DashboardActivity;
import com.braravia.jjcm.activity.SplashScreenActivity;
import com.braravia.jjcm.notification.NotificationOpenedHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** J19: the app's start-up registers its handler with OneSignal; an opened notification opens the app and reaches the handler, which logs it. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {

    @Test
    public void openedNotificationsReachTheAppsHandler() throws Exception {
        AppHost.start();
        assertEquals("registered by the application's start-up", NotificationOpenedHandler.class, OneSignal.settings.openedHandler.getClass());
        OneSignal.handleNotificationOpen(opened(OSNotificationAction.ActionType.Opened, null, new JSONObject().put("customkey", "promo-7")));
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("the app opens at its launcher", SplashScreenActivity.class.getName(), launched.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launched).setup().get();
        // Waits up to 10 s for the splash screen to start its next activity before follow is asked
        // to reach the dashboard.
        AppHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        assertNotNull("and reaches its screen", AppHost.follow(splash, DashboardActivity.class));
        // Of the last two opens, only the ActionTaken one carries a button id that appears in the
        // log. The Opened one with null data adds no line, which the exact two-entry list below
        // checks.
        OneSignal.handleNotificationOpen(opened(OSNotificationAction.ActionType.ActionTaken, "book-now", new JSONObject()));
        OneSignal.handleNotificationOpen(opened(OSNotificationAction.ActionType.Opened, "ignored", null));
        List<String> logged = ShadowLog.getLogsForTag("OneSignalNotification").stream().map(l -> l.msg).collect(Collectors.toList());
        assertEquals(List.of("customkey set with value: promo-7", "Button pressed with id: book-now"), logged);
    }

    /**
     * Assembles an open result by direct field writes of the action type, the action id and the
     * payload's additionalData, each as given, null included.
     */
    private static OSNotificationOpenResult opened(OSNotificationAction.ActionType type, String actionId, JSONObject data) {
        OSNotificationOpenResult r = new OSNotificationOpenResult();
        r.action = new OSNotificationAction();
        r.action.type = type;
        r.action.actionID = actionId;
        r.notification = new OSNotification();
        r.notification.payload = new OSNotificationPayload();
        r.notification.payload.additionalData = data;
        return r;
    }
}
