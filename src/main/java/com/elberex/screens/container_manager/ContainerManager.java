package com.elberex.screens.container_manager;

import android.view.ViewGroup;

import com.elberex.router.navigation.NavigationKey;
import com.elberex.screens.Screen;

/**
 * Puts the view of the screen that becomes current into the container and takes the view of the
 * screen that is left out of it. Either screen may be null.
 */
public interface ContainerManager {
    void applyViewChanges(NavigationKey key, ViewGroup container, Screen addScreen, Screen removeScreen);
}
