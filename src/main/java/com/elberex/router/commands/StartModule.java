package com.elberex.router.commands;

import com.elberex.modules.ModuleManager;
import com.elberex.router.navigation.NavigationKey;

/**
 * Starts the first module of the application: the module becomes the only entry of the module
 * router's stack.
 */
public class StartModule extends Command {
    private final ModuleManager moduleManager;

    public StartModule(ModuleManager moduleManager) {
        super(NavigationKey.NewRoot);
        this.moduleManager = moduleManager;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }
}
