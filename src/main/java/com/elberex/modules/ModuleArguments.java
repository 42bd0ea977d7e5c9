/*
 * Marker for module arguments; Serializable, so they can travel inside ModuleRouterState.
 */
package com.elberex.modules;

import java.io.Serializable;

public interface ModuleArguments extends Serializable {
}
