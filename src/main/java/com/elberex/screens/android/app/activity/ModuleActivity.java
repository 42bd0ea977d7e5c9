package com.elberex.screens.android.app.activity;

import android.os.Bundle;

import com.elberex.modules.Module;
import com.elberex.router.StackEntry;
import com.elberex.screens.ScreenModule;

import java.util.List;

/**
 * Shows one screen module: the current module of the module stack when the activity is created.
 */
public abstract class ModuleActivity extends BaseModuleActivity {
    private ScreenModule<?, ?> module;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Module current = getModuleManager().getRouter().getCurrentItem();
        if (current instanceof ScreenModule) {
            module = (ScreenModule<?, ?>) current;
            attachModule(module, activityContainer);
        } else {
            finish();
        }
    }

    @Override
    protected boolean hostsModuleOf(List<StackEntry<Module>> stack) {
        for (StackEntry<Module> entry : stack) {
            if (entry.getItem() == module) return true;
        }
        return false;
    }

    /**
     * Goes back to the module below when this module is on top of the stack; otherwise (or on the
     * first module) the activity just closes.
     */
    @Override
    protected void backFromModule() {
        if (getModuleManager().getRouter().getCurrentItem() == module
                && getModuleManager().getRouter().getLength() > 1) {
            getModuleManager().back();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (module != null && module.getRouter() != null) module.getRouter().detachViewContainer();
        super.onDestroy();
    }
}
