package com.elberex.screens.android.app.operators;

import android.content.Context;

import com.elberex.modules.Module;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings the module that becomes current onto an activity: the handlers are asked in order until
 * one takes it.
 */
public class ActivityNavigationOperator implements NavigationOperator<Module> {

    public interface ModuleHandler {
        void attachContext(Context context);

        /**
         * Shows {@code module}, which becomes current by {@code key}; false leaves it to the next
         * handler.
         */
        boolean handle(NavigationKey key, Module module);
    }

    private final List<ModuleHandler> handlers;

    public ActivityNavigationOperator(List<ModuleHandler> handlers) {
        this.handlers = new ArrayList<>(handlers);
    }

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
        Module module;
        if (key == NavigationKey.Back) {
            module = state.getCurrentNode() == null || state.getCurrentNode().getParent() == null
                    ? null : state.getCurrentNode().getParent().getData().getItem();
        } else {
            module = navigation.getEntry() == null ? null : navigation.getEntry().getItem();
        }
        if (module != null) {
            for (ModuleHandler handler : handlers) {
                if (handler.handle(key, module)) break;
            }
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Module> state) {
    }
}
