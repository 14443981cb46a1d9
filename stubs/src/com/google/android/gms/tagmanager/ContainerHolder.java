// Stand-in for Google Tag Manager (part of Google Play services, not here): sends nothing.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Container container;
    private final Status status;

    ContainerHolder(Container container, Status status) { this.container = container; this.status = status; }

    public Container getContainer() { return container; }

    @Override
    public Status getStatus() { return status; }

    /**
     * The listener is dropped and never called, whereas Tag Manager calls it when a newer
     * container version arrives.
     */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {}

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
