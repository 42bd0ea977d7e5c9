package com.elberex.router.navigation;

import com.elberex.router.StackEntry;

/**
 * What a navigation moves to: the new entry for Forward, Replace, NewRoot and ReplaceOnContainer,
 * the marked entry for BackToMark, none for Back.
 */
public class Navigation<T> {
    private final StackEntry<T> entry;

    public Navigation() {
        this(null);
    }

    public Navigation(StackEntry<T> entry) {
        this.entry = entry;
    }

    public StackEntry<T> getEntry() {
        return entry;
    }
}
