package com.elberex.screens;

/**
 * Marker for a view controller showing data of type D.
 */
public interface ScreenViewController<D> {
}
