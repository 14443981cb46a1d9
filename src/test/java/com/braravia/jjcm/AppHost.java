package com.braravia.jjcm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.braravia.jjcm.model.Login;
import com.braravia.jjcm.model.Tutorial;
import com.braravia.jjcm.util.LocalCacheManager;
import com.google.gson.JsonParser;
import com.octo.android.robospice.JacksonSpringAndroidSpiceService;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * Host glue: what Android and the device do for the app, done under Robolectric.
 * Binds RoboSpice's service, sets the device location, runs the backend stand-in in-process and
 * idles the main looper while network work completes.
 */
public final class AppHost {
    public static final double LAT = 3.1478, LNG = 101.6953; // Kuala Lumpur city centre
    private static Backend backend;

    private AppHost() {
    }

    /** Call before any activity starts (in @Before). */
    public static synchronized Backend start() throws Exception {
        if (backend == null || System.getProperties().get("jjcm.backend") != backend) {
            // one port per JVM; each Robolectric sandbox (e.g. another GraphicsMode) loads its own AppHost and Backend
            Object other = System.getProperties().get("jjcm.backend");
            if (other != null) other.getClass().getMethod("stop").invoke(other);
            backend = Backend.start(Backend.PORT);
            System.getProperties().put("jjcm.backend", backend);
        }
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        JacksonSpringAndroidSpiceService svc = Robolectric.setupService(JacksonSpringAndroidSpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JacksonSpringAndroidSpiceService.class), svc.onBind(null));
        // the host installs the manifest's content providers
        Robolectric.setupContentProvider(PicassoProvider.class, "com.braravia.jjcm.com.squareup.picasso");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LNG);
        location.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // a device runs Application.onCreate once per process, Robolectric once per test: let the next one initialize Parse again
        Class<?> core = Class.forName("com.parse.ParseCorePlugins");
        java.lang.reflect.Method coreReset = core.getDeclaredMethod("reset"), reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset"),
                coreInstance = core.getDeclaredMethod("getInstance");
        coreReset.setAccessible(true);
        reset.setAccessible(true);
        coreInstance.setAccessible(true);
        coreReset.invoke(coreInstance.invoke(null));
        reset.invoke(null);
        // ... and starts with empty in-memory state (static fields outlive a Robolectric test)
        com.braravia.jjcm.util.Singleton.getInstance().clearSingletionData();
        Login.setIsSessionExpired(false);
        com.braravia.jjcm.activity.DashboardActivity.currentTabPosition = 0;
        return backend;
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                return false;
            }
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /** Idles for a while, letting delayed posts and network answers run. */
    public static void idle(long ms) {
        idleUntil(() -> false, ms);
    }

    /** Starts the activity the app started last (as the system would), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) return null;
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** One call to the backend stand-in's API (path and query under /api/); answers the body (error bodies too). */
    public static String api(String method, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Backend.PORT + "/api/" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return sc.hasNext() ? sc.next() : "";
        }
    }

    /** Signs the user in at the stand-in as LoginGigyaRequest does and stores the token (and the seen tutorial) as the app does. */
    public static String signIn(String uid) throws Exception {
        String token = JsonParser.parseString(api("POST", "gigya-login?uid=" + uid + "&image_url=")).getAsJsonObject().get("token").getAsString();
        Login login = new Login();
        login.setToken(token);
        LocalCacheManager.saveLoginData(RuntimeEnvironment.getApplication(), login);
        Tutorial tutorial = new Tutorial();
        tutorial.setShowTutorial("tutorial");
        LocalCacheManager.saveTutorial(RuntimeEnvironment.getApplication(), tutorial);
        return token;
    }

    /** Opens the app from its launcher (splash with its stored-token check) and answers the dashboard it reaches. */
    public static com.braravia.jjcm.activity.DashboardActivity launch() {
        Activity splash = Robolectric.buildActivity(com.braravia.jjcm.activity.SplashScreenActivity.class).setup().get();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return follow(splash, com.braravia.jjcm.activity.DashboardActivity.class);
    }

    /** Saves a PNG of the activity's window. */
    public static File screenshot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        int w = 480, h = 800;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
