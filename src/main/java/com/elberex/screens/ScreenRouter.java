package com.elberex.screens;

/**
 * Marker for a router of screens showing data of type D.
 */
public interface ScreenRouter<D> {
}
