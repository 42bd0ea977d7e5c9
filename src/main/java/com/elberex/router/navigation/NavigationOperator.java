package com.elberex.router.navigation;

/**
 * Runs before the router changes its stack; the state still holds the stack being left.
 */
public interface NavigationOperator<T> {
    NavigationResult handleNavigation(NavigationKey key, NavigationState<T> state, Navigation<T> navigation);

    /**
     * Applies the operator's effect to the current stack again, e.g. when its host comes back.
     */
    void reapplyToCurrentState(NavigationState<T> state);
}
