// Stand-in for the Gigya Android SDK (sign-in service, not served). showPluginDialog asks for an e-mail in a plain
// dialog on the most recently resumed activity and signs in at the sign-in service's accounts (the backend stand-in's
// /accounts/, set by the manifest meta-data com.gigya.socialize.server), which answer that e-mail's account id (UID)
// and keep the e-mail for the app's server. The session lives in memory.
package com.gigya.socialize.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.gigya.socialize.android.event.GSPluginListener;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class GSAPI {
    private static GSAPI instance;
    private GSAccountsEventListener accountsEventListener;
    private Activity foreground;
    private String sessionUid;
    private String accountsUrl;

    public static synchronized GSAPI getInstance() {
        if (instance == null) instance = new GSAPI();
        return instance;
    }

    /**
     * apiKey is ignored here because the server comes from the manifest meta-data, whereas the
     * real SDK uses the key to identify the site to the sign-in service.
     */
    public void initialize(Context context, String apiKey) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            accountsUrl = meta == null ? null : meta.getString("com.gigya.socialize.server");
        } catch (PackageManager.NameNotFoundException e) {
            accountsUrl = null;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity a) { foreground = a; }
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) { if (foreground == a) foreground = null; }
        });
    }

    public void setAccountsEventListener(GSAccountsEventListener listener) { accountsEventListener = listener; }

    /**
     * params and dialogListener are never read, and the GSPluginFragment handed to the listener is
     * never displayed, whereas the real SDK renders the screen that params name inside that
     * fragment.
     */
    public void showPluginDialog(String plugin, GSObject params, final GSPluginListener listener, Object dialogListener) {
        final Activity activity = foreground;
        final GSPluginFragment screen = new GSPluginFragment();
        if (activity == null) {
            GSObject error = new GSObject();
            error.put("errorMessage", "No activity to show " + plugin + " on");
            listener.onError(screen, error);
            return;
        }
        final EditText email = new EditText(activity);
        email.setHint("E-mail");
        email.setSingleLine(true);
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        FrameLayout box = new FrameLayout(activity);
        int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad / 2, pad, 0);
        box.addView(email);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Sign in").setView(box)
                .setPositiveButton("Sign in", null)
                .setNegativeButton("Cancel", (d, which) -> fail(listener, screen))
                .setOnCancelListener(d -> fail(listener, screen))
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                email.setError("Enter a valid e-mail address");
                return;
            }
            new Thread(() -> {
                String uid = accountUid(address);
                activity.runOnUiThread(() -> {
                    if (uid == null) {
                        email.setError("The sign-in service cannot be reached");
                        return;
                    }
                    dialog.dismiss();
                    signIn(address, uid, listener, screen);
                });
            }).start();
        });
        GSObject loaded = new GSObject();
        loaded.put("eventName", "load");
        listener.onLoad(screen, loaded);
    }

    public void logout() {
        if (sessionUid == null) return;
        sessionUid = null;
        if (accountsEventListener != null) accountsEventListener.onLogout(null);
    }

    private static void fail(GSPluginListener listener, GSPluginFragment screen) {
        GSObject response = new GSObject();
        response.put("status", "FAIL");
        GSObject event = new GSObject();
        event.put("eventName", "hide");
        event.put("response", response.toString());
        listener.onEvent(screen, event);
    }

    // The screen's result carries "event" and its "user" as JSON text, each parsed again by the reader.
    private void signIn(String email, String uid, GSPluginListener listener, GSPluginFragment screen) {
        sessionUid = uid;
        GSObject user = new GSObject();
        user.put("email", email);
        user.put("photoURL", "");
        GSObject login = new GSObject();
        login.put("eventName", "login");
        login.put("UID", uid);
        login.put("user", user.toString());
        GSObject response = new GSObject();
        response.put("status", "OK");
        response.put("event", login.toString());
        GSObject event = new GSObject();
        event.put("eventName", "login");
        event.put("response", response.toString());
        listener.onEvent(screen, event);
        if (accountsEventListener != null) {
            GSObject profile = new GSObject();
            profile.put("email", email);
            GSObject account = new GSObject();
            account.put("UID", uid);
            account.put("profile", profile);
            accountsEventListener.onLogin(account, null);
        }
    }

    // Signs in at the sign-in service's accounts, which create the e-mail's account on first use: its UID, or null when it cannot be reached.
    private String accountUid(String email) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(accountsUrl + "login?email=" + URLEncoder.encode(email, "UTF-8")).openConnection();
            c.setRequestMethod("POST");
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("UID");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
