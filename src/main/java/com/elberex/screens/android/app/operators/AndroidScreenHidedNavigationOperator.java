package com.elberex.screens.android.app.operators;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationOperator;
import com.elberex.router.navigation.NavigationResult;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;

/**
 * Hides the screen covered by a forward navigation, unless the new screen is transparent and
 * leaves it in sight. It is paused first, whatever order the operators run in.
 */
public class AndroidScreenHidedNavigationOperator implements NavigationOperator<Screen<?, ?, ?, ?, ?>> {

    @Override
    public NavigationResult handleNavigation(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        if (key == NavigationKey.Forward) {
            Screen target = AndroidScreenOperators.target(key, state, navigation);
            Screen current = AndroidScreenOperators.current(state);
            if (target != null && current != null && current != target && !AndroidScreenOperators.isTransparent(target)) {
                AndroidScreenOperators.hide(current);
            }
        }
        return NavigationResult.Ok;
    }

    @Override
    public void reapplyToCurrentState(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
    }
}
