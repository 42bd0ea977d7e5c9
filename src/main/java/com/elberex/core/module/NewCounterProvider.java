package com.elberex.core.module;

/**
 * A module's count of new items, shown next to it in the menu.
 */
public interface NewCounterProvider {
    int getIsNewCount();

    void recalculateNewCount();
}
