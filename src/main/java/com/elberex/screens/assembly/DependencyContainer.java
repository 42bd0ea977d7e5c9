package com.elberex.screens.assembly;

/**
 * Marker of an object whose {@link com.elberex.feather.Provides} methods are added to the
 * {@link Assembly} as bindings.
 */
public interface DependencyContainer {
}
