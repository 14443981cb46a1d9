// Stand-in for Google Tag Manager (part of Google Play services, not here): sends nothing.
// With no network container service, the bundled default container is the one loaded: the load
// succeeds when that raw resource exists.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class TagManager {
    private static TagManager instance;
    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) { this.context = context; }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) instance = new TagManager(context.getApplicationContext());
        return instance;
    }

    public DataLayer getDataLayer() { return dataLayer; }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        boolean found;
        try {
            context.getResources().openRawResource(defaultContainerResourceId).close();
            found = true;
        } catch (Exception e) {
            found = false;
        }
        return new PendingResult<>(new ContainerHolder(new Container(), new Status(found ? 0 : 8)));
    }
}
