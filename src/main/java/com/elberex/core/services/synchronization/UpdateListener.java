package com.elberex.core.services.synchronization;

/**
 * Told when a synchronization ends, well or with an error.
 */
public interface UpdateListener {

    void onEndUpdate();

    void onError(Exception e);
}
