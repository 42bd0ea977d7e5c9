package com.elberex.screens.android.app.operators;

import android.view.ViewGroup;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.routing.RouterWrapper;

/**
 * Destroys the screens that a navigation removes (Back, BackToMark, Replace, NewRoot); the visible
 * one is paused and hidden first. The view of the current screen is left for the container manager
 * to take away; views kept under a transparent screen are removed here.
 */
public class AndroidScreenDestroyNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        Screen current = AndroidScreenOperators.current(state);
        Screen target = AndroidScreenOperators.target(key, state, navigation);
        for (Screen screen : AndroidScreenOperators.removed(key, state, navigation)) {
            if (screen == target || screen.getState() == Screen.ScreenState.STATE_DESTROYED) continue;
            if (screen == current) {
                AndroidScreenOperators.hide(screen);
            } else {
                RouterWrapper host = AndroidScreenOperators.host(screen);
                ViewGroup container = host != null ? host.getViewContainer() : null;
                if (AndroidScreenOperators.isAttached(screen, container)) screen.getView().removeFromContainer(container);
            }
            screen.destroy();
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
    }
}
