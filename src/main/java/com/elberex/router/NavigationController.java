package com.elberex.router;

import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;

/**
 * Runs after the router changed its stack. Returning true stops the navigation here: later
 * controllers do not receive it.
 */
public interface NavigationController<T> {
    boolean handle(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    void reapplyToCurrentState(NavigationState<T> state);
}
