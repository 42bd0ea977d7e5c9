package com.elberex.core.services.network;

/**
 * Told when the device gets or loses its network connection.
 */
public interface NetworkStateListener {

    void networkAvailable();

    void networkUnavailable();
}
