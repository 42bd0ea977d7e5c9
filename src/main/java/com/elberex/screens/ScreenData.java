package com.elberex.screens;

/**
 * Marker for data shown by a screen.
 */
public interface ScreenData {
}
