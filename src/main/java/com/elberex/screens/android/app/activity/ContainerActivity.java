package com.elberex.screens.android.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elberex.R;
import com.elberex.modules.ContainerModule;
import com.elberex.modules.Module;
import com.elberex.router.StackEntry;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a container module and the screen modules started inside it. Each started module gets
 * its own child view in the container, the newest on top.
 */
public abstract class ContainerActivity extends BaseModuleActivity {
    private final List<ScreenModule<?, ?>> startedModules = new ArrayList<>();
    private final List<View> moduleViews = new ArrayList<>();
    private Module containerModule;

    /**
     * The container module that is started when the module stack holds none.
     */
    public abstract int getDefaultModuleId();

    /**
     * The bar shows its home button: the drawer's menu on the last screen, the back arrow above.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).getContainerActivityProvider().set(this);
        initActivityWithModule(getModuleManager().getRouter().getCurrentItem());
    }

    /**
     * Starts the first module inside the container module; without a container module on the
     * stack, the default one is made the root (it opens its own activity) and this one closes.
     */
    public void initActivityWithModule(Module module) {
        if (module instanceof ContainerModule) {
            containerModule = module;
            module.build();
            module.beforeStart();
            ((ContainerModule) module).startFirstModule(getModuleManager());
        } else {
            finish();
            getModuleManager().rootModule(getDefaultModuleId(), null);
        }
    }

    public void setCurrentModule(ScreenModule<?, ?> module) {
        currentModuleRouter = module == null ? null : module.getRouter();
    }

    public void startModule(ScreenModule<?, ?> module) {
        FrameLayout moduleView = new FrameLayout(this);
        getContainer().addView(moduleView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startedModules.add(module);
        moduleViews.add(moduleView);
        setCurrentModule(module);
        attachModule(module, moduleView);
    }

    /**
     * Takes the top module out and starts {@code module} in its place.
     */
    public void replaceModule(ScreenModule<?, ?> module) {
        if (!startedModules.isEmpty()) removeTopModule();
        startModule(module);
    }

    /**
     * Takes out the modules started above {@code module}; false when this activity does not show it.
     */
    public boolean backToModule(Module module) {
        if (module != containerModule && !startedModules.contains(module)) return false;
        while (!startedModules.isEmpty() && startedModules.get(startedModules.size() - 1) != module) {
            removeTopModule();
        }
        ScreenModule<?, ?> top = startedModules.isEmpty() ? null : startedModules.get(startedModules.size() - 1);
        setCurrentModule(top);
        if (currentModuleRouter != null) currentModuleRouter.getRouter().reapplyToCurrentState();
        return true;
    }

    private void removeTopModule() {
        int last = startedModules.size() - 1;
        ScreenModule<?, ?> module = startedModules.remove(last);
        getContainer().removeView(moduleViews.remove(last));
        if (module.getRouter() != null) module.getRouter().detachViewContainer();
    }

    public int getStartedModulesCount() {
        return startedModules.size();
    }

    public ViewGroup getContainer() {
        return activityContainer;
    }

    @Override
    public boolean isLastScreen() {
        return super.isLastScreen() && startedModules.size() <= 1;
    }

    @Override
    protected boolean hostsModuleOf(List<StackEntry<Module>> stack) {
        for (StackEntry<Module> entry : stack) {
            if (entry.getItem() == containerModule) return true;
        }
        return false;
    }

    /**
     * Goes back to the module started below; on the first one the activity closes.
     */
    @Override
    protected void backFromModule() {
        if (startedModules.size() > 1) getModuleManager().back();
        else finish();
    }

    /**
     * On the last screen home opens the drawer.
     */
    @Override
    protected void onHomePressed() {
        DrawerLayout drawer = drawer();
        if (isLastScreen() && drawer != null) drawer.openDrawer(GravityCompat.START);
        else super.onHomePressed();
    }

    public void lockDrawer() {
        DrawerLayout drawer = drawer();
        if (drawer != null) drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * A current screen whose options lock the drawer keeps it locked.
     */
    public void unlockDrawer() {
        DrawerLayout drawer = drawer();
        if (drawer == null) return;
        ScreenOptions options = currentScreenOptions();
        boolean locked = options != null && options.lockNavigationDrawer() == OptionValue.ENABLED;
        drawer.setDrawerLockMode(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    private DrawerLayout drawer() {
        View drawer = findViewById(R.id.drawer);
        return drawer instanceof DrawerLayout ? (DrawerLayout) drawer : null;
    }

    @Override
    protected void onDestroy() {
        for (ScreenModule<?, ?> module : startedModules) {
            if (module.getRouter() != null) module.getRouter().detachViewContainer();
        }
        super.onDestroy();
    }
}
