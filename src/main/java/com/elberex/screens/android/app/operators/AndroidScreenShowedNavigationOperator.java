package com.elberex.screens.android.app.operators;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.routing.RouterWrapper;

/**
 * Builds the screen that becomes current, lets the host's container manager put its view in and
 * take the left screen's view out (kept when the new screen is transparent), then shows it. Not
 * for screens put into a container screen (ReplaceOnContainer).
 */
public class AndroidScreenShowedNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        Screen target = AndroidScreenOperators.target(key, state, navigation);
        // A screen put into a container screen is placed by that container.
        if (target == null || key == NavigationKey.ReplaceOnContainer) return NavigationResult.Ok;
        Screen current = AndroidScreenOperators.current(state);
        target.construct();
        RouterWrapper host = AndroidScreenOperators.host(target);
        ViewGroup container = host != null ? host.getViewContainer() : null;
        if (container != null && target.isConstructed()) {
            Screen add = AndroidScreenOperators.isAttached(target, container) ? null : target;
            Screen remove = current == target || (key == NavigationKey.Forward && AndroidScreenOperators.isTransparent(target))
                    || !AndroidScreenOperators.isAttached(current, container) ? null : current;
            host.getContainerManager().applyViewChanges(key, container, add, remove);
        }
        if (target.isConstructed()) target.showed();
        return NavigationResult.Ok;
    }

    /**
     * Puts the current screen's view back into a newly attached container.
     */
    @Override
    public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
        Screen current = AndroidScreenOperators.current(state);
        if (current == null) return;
        current.construct();
        RouterWrapper host = AndroidScreenOperators.host(current);
        ViewGroup container = host != null ? host.getViewContainer() : null;
        if (container != null && current.isConstructed() && !AndroidScreenOperators.isAttached(current, container)) {
            // A view still held by the container of a previous activity is taken out of it first.
            View root = current.getView().getRoot();
            if (root != null && root.getParent() instanceof ViewGroup) ((ViewGroup) root.getParent()).removeView(root);
            host.getContainerManager().applyViewChanges(NavigationKey.Forward, container, current, null);
        }
    }
}
