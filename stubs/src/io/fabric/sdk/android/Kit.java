// Stand-in for Fabric/Crashlytics (crash-report service, not served): a module handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
