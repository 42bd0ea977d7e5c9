/*
 * Module arguments carrying an ordered list of module states, serialized with the module that
 * receives them.
 */
package com.elberex.modules;

import java.util.List;

public class ContainerRouterStateModuleArguments implements ModuleArguments {
    public final List<ModuleRouterState.ModuleState> state;

    public ContainerRouterStateModuleArguments(List<ModuleRouterState.ModuleState> state) {
        this.state = state;
    }
}
