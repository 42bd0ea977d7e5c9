/*
 * Brings a module onto the screen either by starting an activity or through the container activity
 * that the provider currently holds. Container modules open their own container activity, or, on
 * Back and BackToMark, make the existing container activity unwind to them. Screen modules go to
 * the container activity, with the navigation key choosing the call. Anything else returns false,
 * so the operator asks the next handler. attachContext must be called before handle, because the
 * context builds and starts the intent.
 */
package com.elberex.screens.android.app.modulehandlers;

import android.content.Context;
import android.content.Intent;

import com.elberex.modules.Module;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.ContainerActivityProvider;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;
import com.elberex.screens.android.module.AndroidContainerModule;

/**
 * Opens a container module in its container activity (a new task for a new root or a
 * replacement), and shows screen modules inside the registered container activity.
 */
public class ContainerModuleHandler implements ActivityNavigationOperator.ModuleHandler {
    private final ContainerActivityProvider containerActivityProvider;
    private Context context;

    public ContainerModuleHandler(ContainerActivityProvider containerActivityProvider) {
        this.containerActivityProvider = containerActivityProvider;
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean handle(NavigationKey key, Module module) {
        // When the provider holds nothing, or something that is not a ContainerActivity, activity
        // is null and screen modules fall through to false below.
        ContainerActivity activity = containerActivityProvider.get() instanceof ContainerActivity
                ? (ContainerActivity) containerActivityProvider.get() : null;
        if (module instanceof AndroidContainerModule) {
            // Going back to a container module never launches an activity. It returns true even
            // when there is no activity to unwind, so no later handler starts it again.
            if (key == NavigationKey.Back || key == NavigationKey.BackToMark) {
                if (activity != null) activity.backToModule(module);
                return true;
            }
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the attached context is not an
            // Activity.
            Intent intent = new Intent(context, ((AndroidContainerModule<?>) module).getContainerActivityClass())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (key == NavigationKey.NewRoot || key == NavigationKey.Replace) {
                // Added to NEW_TASK, this clears the task's existing activities, so the new
                // container activity is its only one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        // Without a container activity, and for any module that is not a ScreenModule, the module
        // is left to later handlers.
        if (activity == null || !(module instanceof ScreenModule)) return false;
        switch (key) {
            case Forward:
                activity.startModule((ScreenModule<?, ?>) module);
                return true;
            case Replace:
                activity.replaceModule((ScreenModule<?, ?>) module);
                return true;
            case Back:
            case BackToMark:
                // The result of backToModule is passed on, so a false lets the next handler try.
                return activity.backToModule(module);
            default:
                // NewRoot and ReplaceOnContainer are not handled here for screen modules.
                return false;
        }
    }
}
