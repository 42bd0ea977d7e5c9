/*
 * Both views are swapped in one call, removing the old view first and then adding the new one.
 */
package com.elberex.screens.container_manager;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.router.navigation.NavigationKey;
import com.elberex.screens.Screen;

/**
 * Default container manager: swaps the views at once, without animation.
 */
public class SimpleContainerManager implements ContainerManager {

    @Override
    public void applyViewChanges(NavigationKey key, ViewGroup container, Screen addScreen, Screen removeScreen) {
        if (removeScreen != null && removeScreen.getView() != null) {
            View root = removeScreen.getView().getRoot();
            // Only a root whose parent is this very container is removed. A root that is detached
            // or sits elsewhere is left untouched.
            if (root != null && root.getParent() == container) {
                removeScreen.getView().removeFromContainer(container);
            }
        }
        if (addScreen != null && addScreen.getView() != null) {
            View root = addScreen.getView().getRoot();
            // A root that already has any parent is not added, so calling twice never adds it
            // twice.
            if (root != null && root.getParent() == null) {
                addScreen.getView().addToContainer(container);
            }
        }
    }
}
