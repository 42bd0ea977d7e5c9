/*
 * On Forward, pauses the screen being covered, even when the new screen is transparent and leaves
 * it in sight. Pausing acts only on a SHOWED screen, so this operator and the hide operator can
 * run in either order and the screen is paused once.
 */
package com.elberex.screens.android.app.operators;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;

/**
 * Pauses the screen covered by a forward navigation, also when the new screen is transparent.
 */
public class AndroidScreenPausedNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        if (key == NavigationKey.Forward) {
            Screen target = AndroidScreenOperators.target(key, state, navigation);
            Screen current = AndroidScreenOperators.current(state);
            // Forwarding to the screen that is already current pauses nothing.
            if (target != null && current != target) AndroidScreenOperators.pause(current);
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
    }
}
