package com.elberex.discover.screens.pager;

/**
 * A page whose state (its scroll position) the pager carries over when it rebuilds its pages;
 * read and set as the property screenState.
 */
public interface ScreenStateListener {
    Object getScreenState();

    void setScreenState(Object state);
}
