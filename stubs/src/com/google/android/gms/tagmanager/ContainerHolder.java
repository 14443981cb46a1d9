// Stand-in for Google Tag Manager (part of Google Play services, not here): keeps what it is given in memory and sends nothing.
package com.google.android.gms.tagmanager;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Container container;
    private final Status status;
    ContainerAvailableListener containerAvailableListener;

    ContainerHolder(Container container, Status status) { this.container = container; this.status = status; }

    public Container getContainer() { return container; }

    @Override
    public Status getStatus() { return status; }

    public void setContainerAvailableListener(ContainerAvailableListener listener) { containerAvailableListener = listener; }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
