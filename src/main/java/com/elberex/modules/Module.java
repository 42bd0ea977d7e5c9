package com.elberex.modules;

/**
 * A part of the application that the {@link ModuleManager} navigates between. Lifecycle: build
 * and beforeStart when its activity starts it, onResume when it becomes the current module,
 * onPause when another module is opened over it, onDestroy when it leaves the stack.
 */
public interface Module {
    int getId();

    ModuleArguments getArguments();

    void setArguments(ModuleArguments arguments);

    void build();

    void beforeStart();

    void onResume();

    void onPause();

    void onDestroy();
}
