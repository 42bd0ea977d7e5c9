package com.elberex.core.module;

import com.elberex.screens.routing.RouterWrapper;

/**
 * Builds the screen router of a configured module from the module's type.
 */
public interface RouterFactory {
    RouterWrapper createRouter(String type);
}
