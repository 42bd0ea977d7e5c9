package com.elberex.router.navigation;

/**
 * Answer of a {@link NavigationOperator}: Ok lets the navigation go on.
 */
public enum NavigationResult {
    Ok
}
