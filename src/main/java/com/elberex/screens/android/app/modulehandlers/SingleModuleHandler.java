package com.elberex.screens.android.app.modulehandlers;

import android.content.Context;
import android.content.Intent;

import com.elberex.modules.ContainerModule;
import com.elberex.modules.Module;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.operators.ActivityNavigationOperator;

/**
 * Opens a module that has no container of its own in a new activity of {@code activityClass},
 * unless a container activity is there to take it. A new root starts a new task.
 */
public class SingleModuleHandler implements ActivityNavigationOperator.ModuleHandler {
    private final Class<?> activityClass;
    private Context context;

    public SingleModuleHandler(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean handle(NavigationKey key, Module module) {
        if (module instanceof ContainerModule) return false;
        // Going back lands on a module an activity already shows.
        if (key == NavigationKey.Back || key == NavigationKey.BackToMark || key == NavigationKey.ReplaceOnContainer) return false;
        BaseApplication application = (BaseApplication) context.getApplicationContext();
        if (key != NavigationKey.NewRoot && application.getContainerActivityProvider().get() != null) return false;

        Intent intent = new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (key == NavigationKey.NewRoot) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return true;
    }
}
