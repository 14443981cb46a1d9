// Stand-in for the Gigya Android SDK (sign-in service, not served): a local sign-in. showPluginDialog
// asks for an e-mail in a plain dialog on the most recently resumed activity; the account id (UID) is the SHA-1 hex
// hash of the e-mail, so one address always gives the same account. The session lives in memory.
package com.gigya.socialize.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSAccountsEventListener;
import com.gigya.socialize.android.event.GSPluginListener;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GSAPI {
    private static GSAPI instance;
    private GSAccountsEventListener accountsEventListener;
    private Activity foreground;
    private String sessionUid;

    public static synchronized GSAPI getInstance() {
        if (instance == null) instance = new GSAPI();
        return instance;
    }

    public void initialize(Context context, String apiKey) {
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
            dialog.dismiss();
            signIn(address, listener, screen);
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
    private void signIn(String email, GSPluginListener listener, GSPluginFragment screen) {
        String uid = uidFor(email);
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

    static String uidFor(String email) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(email.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
