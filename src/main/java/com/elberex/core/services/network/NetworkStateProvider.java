package com.elberex.core.services.network;

/**
 * Tells whether the device is online and notifies listeners about changes.
 */
public interface NetworkStateProvider {

    boolean isConnected();

    void addListener(NetworkStateListener listener);

    void removeListener(NetworkStateListener listener);
}
