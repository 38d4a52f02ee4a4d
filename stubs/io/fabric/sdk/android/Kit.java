/*
 * Stand-in for Fabric's kit base class (io.fabric.sdk.android): the crash-reporting SDK is an
 * outside service that can't be had here. A kit does nothing.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
