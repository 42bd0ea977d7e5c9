/*
 * All navigation calls for one module go through a single path: assemble the screen through the
 * module, then hand it to the wrapped router. With no module set, assemble returns null, so every
 * navigation call does nothing. Host fields are filled by attachViewContainer and cleared by
 * detachViewContainer. The call* methods act on the router's current screen and check its
 * lifecycle state first. createState and fromState form a round trip over the stack's classes,
 * arguments and marks.
 */
package com.elberex.screens.routing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.dataset.tree.Node;
import com.elberex.modules.ModuleArguments;
import com.elberex.router.NavigationController;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.container_manager.ContainerManager;
import com.elberex.screens.container_manager.SimpleContainerManager;

/**
 * Screen navigation of one module: assembles screens through the module and pushes them on the
 * wrapped router. The activity that shows the module attaches its view container here; screens
 * are built in it and the container manager swaps their views.
 */
public abstract class RouterWrapper {

    /**
     * The router owns the stack, and the current screen and its node are read from it.
     */
    private final Router<Screen<?, ?, ?, ?, ?>> router;
    /**
     * This stays null until setModule is called.
     */
    private ScreenModule module;

    private Activity activity;
    private ViewGroup viewContainer;
    private View progress;
    private ContainerManager containerManager;

    public RouterWrapper(Router<Screen<?, ?, ?, ?, ?>> router) {
        this.router = router;
    }

    public Router<Screen<?, ?, ?, ?, ?>> getRouter() {
        return router;
    }

    public ScreenModule getModule() {
        return module;
    }

    public void setModule(ScreenModule module) {
        this.module = module;
    }

    /**
     * Called by the hosting activity: screens of this router are built in its container from now.
     */
    public void attachViewContainer(Activity activity, ViewGroup viewContainer, View progress, ContainerManager containerManager) {
        this.activity = activity;
        this.viewContainer = viewContainer;
        this.progress = progress;
        this.containerManager = containerManager;
    }

    /**
     * After this, the host getters return null.
     */
    public void detachViewContainer() {
        activity = null;
        viewContainer = null;
        progress = null;
        containerManager = null;
    }

    public Activity getHostActivity() {
        return activity;
    }

    public ViewGroup getViewContainer() {
        return viewContainer;
    }

    public View getProgress() {
        return progress;
    }

    public ContainerManager getContainerManager() {
        // Without an attached manager, each call builds a new SimpleContainerManager, which holds
        // no state.
        return containerManager != null ? containerManager : new SimpleContainerManager();
    }

    public Screen getCurrentScreen() {
        return router.getCurrentItem();
    }

    private Screen assemble(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        if (module == null) return null;
        // When the module returns null, no navigation takes place.
        Screen screen = module.assembleScreenUnsafe(screenClass);
        // Null arguments leave the screen's own arguments as they are instead of clearing them.
        if (screen != null && arguments != null) screen.setArguments(arguments);
        return screen;
    }

    public void forward(Class<? extends Screen> screenClass) {
        forward(screenClass, null);
    }

    public void forward(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = assemble(screenClass, arguments);
        if (screen != null) router.forward(screen);
    }

    public void setRoot(Class<? extends Screen> screenClass) {
        setRoot(screenClass, null);
    }

    public void setRoot(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = assemble(screenClass, arguments);
        if (screen != null) router.setNewRoot(screen);
    }

    public void replace(Class<? extends Screen> screenClass) {
        replace(screenClass, null);
    }

    public void replace(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = assemble(screenClass, arguments);
        if (screen != null) router.replace(screen);
    }

    public void replaceOnContainer(Class<? extends Screen> screenClass) {
        replaceOnContainer(screenClass, null);
    }

    /**
     * Replaces the screen inside the container screen that is current (its nested router); without
     * a container it is a plain replace.
     */
    public void replaceOnContainer(Class<? extends Screen> screenClass, ScreenArguments arguments) {
        Screen screen = assemble(screenClass, arguments);
        if (screen == null) return;
        router.replaceOnContainer(screen);
    }

    public void back() {
        router.back();
    }

    public void back(String mark) {
        router.back(mark);
    }

    public void backWithResult(ResultScreenArguments result) {
        // The result goes to the screen that is current after going back, so back must run first.
        // If no screen remains, the result is dropped.
        back();
        Screen current = getCurrentScreen();
        if (current != null) current.setResultArguments(result);
    }

    public void backWithResult(String mark, ResultScreenArguments result) {
        back(mark);
        Screen current = getCurrentScreen();
        if (current != null) current.setResultArguments(result);
    }

    public void addMarkToCurrentScreen(String mark) {
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> node = router.getCurrentItemNode();
        // The mark is stored on the current stack entry, which is where createState reads marks
        // from.
        if (node != null && node.getData() != null) node.getData().setMark(mark);
    }

    /**
     * Starts the module's screens for the arguments the module was opened with.
     */
    public void handleArguments(ModuleArguments arguments) {
    }

    /**
     * Snapshot of the stack, root first, that fromState rebuilds.
     */
    public ScreenRouterState createState() {
        ScreenRouterState state = new ScreenRouterState();
        for (StackEntry<Screen<?, ?, ?, ?, ?>> entry : router.flatten()) {
            Screen screen = entry.getItem();
            // Entries without a screen are left out of the saved state.
            if (screen == null) continue;
            // Screen instances are not kept; fromState assembles new ones from the class and
            // arguments.
            state.getItems().add(new ScreenRouterState.Item(screen.getClass(), screen.getArguments(), entry.getMark()));
        }
        return state;
    }

    public void fromState(ScreenRouterState state) {
        if (state == null) return;
        // The first item replaces the whole stack as the new root, and each later item is pushed
        // forward. For items [A, B with mark "m", C], this runs setRoot A, forward B, mark "m",
        // forward C.
        boolean first = true;
        for (ScreenRouterState.Item item : state.getItems()) {
            if (first) {
                setRoot(item.screenClass, item.arguments);
                first = false;
            } else {
                forward(item.screenClass, item.arguments);
            }
            // The mark is set right after its screen becomes current, so it lands on that screen's
            // entry.
            if (item.mark != null) addMarkToCurrentScreen(item.mark);
        }
    }

    /**
     * A destroyed screen stays destroyed: a module started again after its destroy (the auth
     * module after a logout) builds its screens anew.
     */
    public void callShowedOnCurrentScreen() {
        Screen screen = getCurrentScreen();
        // A screen that is already showed is not shown again.
        if (screen == null || screen.getState() == Screen.ScreenState.STATE_SHOWED
                || screen.getState() == Screen.ScreenState.STATE_DESTROYED) return;
        screen.construct();
        // showed is called only if construct left the screen constructed.
        if (screen.isConstructed()) screen.showed();
    }

    public void callPausedOnCurrentScreen() {
        Screen screen = getCurrentScreen();
        // Only a screen in the showed state is paused.
        if (screen != null && screen.getState() == Screen.ScreenState.STATE_SHOWED) screen.paused();
    }

    public void callHidedOnCurrentScreen() {
        Screen screen = getCurrentScreen();
        if (screen == null) return;
        Screen.ScreenState state = screen.getState();
        // A screen is hidden only from the showed or paused state; in any other state nothing
        // happens.
        if (state == Screen.ScreenState.STATE_SHOWED || state == Screen.ScreenState.STATE_PAUSED) screen.hided();
    }

    public void callDestroyOnCurrentScreen() {
        Screen screen = getCurrentScreen();
        // This keeps destroy from being called on a screen that is already destroyed.
        if (screen != null && screen.getState() != Screen.ScreenState.STATE_DESTROYED) screen.destroy();
    }

    public void addRouterNavigationOperator(NavigationOperator<Screen<?, ?, ?, ?, ?>> operator) {
        router.addOperator(operator);
    }

    public void addRouterPostNavigationController(NavigationController<Screen<?, ?, ?, ?, ?>> controller) {
        router.addPostNavigationController(controller);
    }
}
