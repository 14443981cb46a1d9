// Stand-in for the Gigya Android SDK (sign-in service, not served): account login/logout callbacks.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSAccountsEventListener {
    void onLogin(GSObject account, Object context);
    void onLogout(Object context);
}
