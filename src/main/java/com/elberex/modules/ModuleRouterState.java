/*
 * Serializable snapshot of a module stack as ordered id and argument pairs, produced by
 * ModuleManager.createState and replayed by its fromState.
 */
package com.elberex.modules;

import java.io.Serializable;
import java.util.List;

public class ModuleRouterState implements Serializable {
    public final List<ModuleState> state;

    public ModuleRouterState(List<ModuleState> state) {
        this.state = state;
    }

    public static class ModuleState implements Serializable {
        public final int id;
        public final ModuleArguments arguments;

        public ModuleState(int id, ModuleArguments arguments) {
            this.id = id;
            this.arguments = arguments;
        }
    }
}
