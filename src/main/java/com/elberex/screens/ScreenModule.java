package com.elberex.screens;

import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;

/**
 * A module made of screens: owns the screen router and assembles its screens from the assembly.
 * Start order: build, beforeStart, then router.handleArguments(arguments).
 */
public abstract class ScreenModule<ROUTER extends RouterWrapper, ARGS extends ModuleArguments> implements Module {

    private final ROUTER router;
    private final Assembly assembly;
    private ARGS arguments;

    public ScreenModule(ROUTER router, Assembly assembly) {
        this.router = router;
        this.assembly = assembly;
    }

    public ROUTER getRouter() {
        return router;
    }

    public Assembly getAssembly() {
        return assembly;
    }

    /**
     * Builds the screen with its presenter, view and interactor and binds it to this module.
     */
    public Screen assembleScreenUnsafe(Class<? extends Screen> screenClass) {
        if (screenClass == null) return null;
        Screen screen = assembly.getInstance(screenClass);
        if (screen != null) screen.bind(this);
        return screen;
    }

    @Override
    public ARGS getArguments() {
        return arguments;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setArguments(ModuleArguments arguments) {
        this.arguments = (ARGS) arguments;
    }

    @Override
    public void build() {
    }

    @Override
    public void beforeStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
