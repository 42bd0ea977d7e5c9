/*
 * Base of the navigation commands. Each subclass fixes one NavigationKey, and the router switches
 * on that key to choose the stack change.
 */
package com.elberex.router.commands;

import com.elberex.router.navigation.NavigationKey;

/**
 * A navigation that {@link com.elberex.router.Router#applyCommand} performs.
 */
public abstract class Command {
    private final NavigationKey key;

    protected Command(NavigationKey key) {
        this.key = key;
    }

    public NavigationKey getKey() {
        return key;
    }
}
