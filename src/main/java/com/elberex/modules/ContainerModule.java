package com.elberex.modules;

/**
 * A module that hosts other modules; once its activity is up it starts the first of them.
 */
public abstract class ContainerModule implements Module {
    private ModuleArguments arguments;

    @Override
    public ModuleArguments getArguments() {
        return arguments;
    }

    @Override
    public void setArguments(ModuleArguments arguments) {
        this.arguments = arguments;
    }

    public abstract void startFirstModule(ModuleManager moduleManager);
}
