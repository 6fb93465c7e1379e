// Stand-in for Kit of the Fabric SDK (io.fabric.sdk.android): the base of what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
