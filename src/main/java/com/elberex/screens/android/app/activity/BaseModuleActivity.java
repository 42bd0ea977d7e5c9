package com.elberex.screens.android.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.elberex.R;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleManager;
import com.elberex.router.NavigationController;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.screen.OnActivityResultListener;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;
import com.elberex.screens.container_manager.ContainerManager;
import com.elberex.screens.container_manager.SimpleContainerManager;
import com.elberex.screens.routing.RouterWrapper;

import java.util.List;

/**
 * Activity that shows the screens of a module: the module's router builds them in a container of
 * this activity. Back goes back in the module's screens; on its last screen it leaves the module.
 * The activity finishes when the modules it hosts leave the module stack.
 */
public abstract class BaseModuleActivity extends MenuActivity {
    protected ViewGroup activityContainer;
    protected RouterWrapper currentModuleRouter;
    private View progress;
    private Integer orientationBeforePortrait;

    private final NavigationController<Module> moduleStackController = new NavigationController<Module>() {
        @Override
        public boolean handle(NavigationKey key, NavigationState<Module> state, Navigation<Module> navigation) {
            if (!isFinishing() && !hostsModuleOf(getModuleManager().getRouter().flatten())) finish();
            return false;
        }

        @Override
        public void reapplyToCurrentState(NavigationState<Module> state) {
        }
    };

    public abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        bindView();
        initActionBar();
        getModuleManager().getRouter().addPostNavigationController(moduleStackController);
    }

    protected void bindView() {
        activityContainer = findViewById(android.R.id.content);
        progress = findViewById(R.id.progress);
    }

    protected void initActionBar() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar instanceof Toolbar) setSupportActionBar((Toolbar) toolbar);
    }

    public ModuleManager getModuleManager() {
        return ((BaseApplication) getApplication()).getModuleManager();
    }

    /**
     * Whether one of the modules this activity hosts is still in the module stack.
     */
    protected abstract boolean hostsModuleOf(List<StackEntry<Module>> stack);

    /**
     * Back on the last screen of the current module.
     */
    protected abstract void backFromModule();

    /**
     * A new manager per module; screens are swapped without animation.
     */
    public ContainerManager getContainerManager() {
        return new SimpleContainerManager();
    }

    /**
     * Builds and starts the module with its screens in {@code container}.
     */
    protected void attachModule(ScreenModule<?, ?> module, ViewGroup container) {
        currentModuleRouter = module.getRouter();
        module.build();
        module.beforeStart();
        currentModuleRouter.attachViewContainer(this, container, progress, getContainerManager());
        addNavigationOperatorsToModuleRouter();
        addPostNavigationControllerToModuleRouter();
        currentModuleRouter.handleArguments(module.getArguments());
    }

    protected void addNavigationOperatorsToModuleRouter() {
    }

    protected void addPostNavigationControllerToModuleRouter() {
        currentModuleRouter.addRouterPostNavigationController(new ScreenOptionsController());
    }

    protected Screen getCurrentScreen() {
        return currentModuleRouter == null ? null : currentModuleRouter.getCurrentScreen();
    }

    public boolean isLastScreen() {
        return currentModuleRouter == null || currentModuleRouter.getRouter().getLength() <= 1;
    }

    public void updateActionBarTitle() {
        Screen screen = getCurrentScreen();
        ActionBar actionBar = getSupportActionBar();
        if (screen != null && screen.getView() != null && actionBar != null) {
            actionBar.setTitle(screen.getView().getTitle());
        }
    }

    /**
     * canGoBack false means the screen handled the back itself.
     */
    @Override
    public void onBackPressed() {
        Screen screen = getCurrentScreen();
        if (screen != null && !screen.canGoBack()) return;
        if (currentModuleRouter != null && currentModuleRouter.getRouter().getLength() > 1) {
            currentModuleRouter.back();
        } else {
            backFromModule();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (super.onOptionsItemSelected(item)) return true;
        if (item.getItemId() == android.R.id.home) {
            onHomePressed();
            return true;
        }
        return false;
    }

    protected void onHomePressed() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentModuleRouter != null) {
            currentModuleRouter.callShowedOnCurrentScreen();
            currentModuleRouter.getRouter().reapplyToCurrentState();
        }
        getModuleManager().getRouter().reapplyToCurrentState();
    }

    @Override
    protected void onPause() {
        if (currentModuleRouter != null) {
            currentModuleRouter.callPausedOnCurrentScreen();
            currentModuleRouter.callHidedOnCurrentScreen();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        getModuleManager().getRouter().removePostNavigationController(moduleStackController);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Screen screen = getCurrentScreen();
        if (screen instanceof OnActivityResultListener) {
            ((OnActivityResultListener) screen).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(@androidx.annotation.NonNull android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Screen screen = getCurrentScreen();
        if (screen != null && screen.getView() != null) {
            screen.getView().onConfigurationChanged(newConfig);
        }
    }

    protected ScreenOptions currentScreenOptions() {
        Screen screen = getCurrentScreen();
        return screen == null || screen.getView() == null ? null : screen.getView().getScreenOptions();
    }

    /**
     * Applies the current screen's action bar, keep-screen-on and portrait settings. A transparent
     * screen keeps those of the screen below.
     */
    private class ScreenOptionsController implements NavigationController<Screen<?, ?, ?, ?, ?>> {
        @Override
        public boolean handle(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
            apply(state);
            return false;
        }

        @Override
        public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
            apply(state);
        }

        private void apply(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
            Screen screen = state.getCurrentNode() == null ? null : state.getCurrentNode().getData().getItem();
            AndroidView view = screen == null ? null : screen.getView();
            if (view == null || view.isTransparent()) return;

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                if (view.hasActionBar()) actionBar.show();
                else actionBar.hide();
            }

            ScreenOptions options = view.getScreenOptions();
            if (options != null && options.keepScreenOn() == OptionValue.ENABLED) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            if (view.isForcePortrait()) {
                if (orientationBeforePortrait == null) orientationBeforePortrait = getRequestedOrientation();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (orientationBeforePortrait != null) {
                setRequestedOrientation(orientationBeforePortrait);
                orientationBeforePortrait = null;
            }
        }
    }
}
