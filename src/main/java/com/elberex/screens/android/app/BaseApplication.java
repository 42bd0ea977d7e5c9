package com.elberex.screens.android.app;

import android.app.Activity;
import android.app.Application;

import com.elberex.core.events.AppEventBus;
import com.elberex.modules.ModuleManager;
import com.elberex.screens.assembly.Assembly;

/**
 * Application that owns the dependency assembly and the module manager, and starts the first
 * module when the launcher opens.
 */
public abstract class BaseApplication extends Application {
    private final ContainerActivityProvider containerActivityProvider = new ContainerActivityProvider();
    private Assembly assembly;
    private ModuleManager moduleManager;

    public Assembly getAssembly() {
        return assembly;
    }

    protected void setAssembly(Assembly assembly) {
        this.assembly = assembly;
    }

    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    protected void setModuleManager(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Holds the container activity that modules opened without an activity of their own go to.
     */
    public ContainerActivityProvider getContainerActivityProvider() {
        return containerActivityProvider;
    }

    public AppEventBus getAppEventBus() {
        return assembly.getInstance(AppEventBus.class);
    }

    /**
     * Starts the application from the launcher activity, with the deeplink of its intent.
     */
    public abstract void startAppFromDeeplink(Activity launcherActivity);
}
