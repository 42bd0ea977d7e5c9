package com.elberex.screens.android.screen.list;

/**
 * Told when a list becomes empty or gets items again.
 */
public interface OnEmptyListener {
    void onEmpty();

    void onNotEmpty();
}
