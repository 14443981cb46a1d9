// Stand-in for the Lotame CrowdControl SDK (audience data service, not served): collected behaviours
// are sent nowhere; with no service there is no audience to fetch.
package com.lotame.android;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CrowdControl {
    private final Context context;
    private final int clientId;
    private final Protocol protocol;

    public enum Protocol { HTTP, HTTPS }

    public CrowdControl(Context context, int clientId) { this(context, clientId, Protocol.HTTP); }

    public CrowdControl(Context context, int clientId, Protocol protocol) {
        this.context = context.getApplicationContext();
        this.clientId = clientId;
        this.protocol = protocol;
    }

    public void startSession() {}

    public void add(String type, String value) {}

    public boolean isInitialized() { return context != null && clientId > 0; }

    public String getAudienceJSON(long timeout, TimeUnit unit) throws IOException {
        throw new IOException("No audience service for client " + clientId + " over " + protocol);
    }
}
