package com.elberex.core.services.synchronization;

/**
 * An UpdateListener that ignores both outcomes; subclasses override what they need.
 */
public class EmptyUpdateListener implements UpdateListener {

    @Override
    public void onEndUpdate() {
    }

    @Override
    public void onError(Exception e) {
    }
}
