/*
 * Static helpers shared by the screen navigation operators. They work out the current screen, the
 * target screen and the removed screens from the navigation state before it changes, so every
 * operator in one navigation sees the same answer. Parent links are followed up the stack until a
 * node the state reports as empty. hide always pauses before it hides, so the lifecycle order
 * holds whichever operator acts first.
 */
package com.elberex.screens.android.app.operators;

import android.view.View;
import android.view.ViewGroup;

import com.elberex.dataset.tree.Node;
import com.elberex.router.Router;
import com.elberex.router.StackEntry;
import com.elberex.router.navigation.Navigation;
import com.elberex.router.navigation.NavigationKey;
import com.elberex.router.navigation.NavigationState;
import com.elberex.screens.Screen;
import com.elberex.screens.routing.RouterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen navigation does to the screens, worked out from the state before it is applied:
 * the screen that becomes current and the screens that are removed, current one first.
 */
final class AndroidScreenOperators {

    private AndroidScreenOperators() {
    }

    static Screen current(NavigationState<Screen<?, ?, ?, ?, ?>> state) {
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> node = state.getCurrentNode();
        return node != null && node.getData() != null ? node.getData().getItem() : null;
    }

    /**
     * Walks from the current node through its parents and returns the nearest node whose entry
     * mark equals the given mark. A null mark never matches. Example: stack A(mark "m"), B, C with
     * C current; mark "m" checks C, then B, then A, and returns A's node.
     */
    private static Node<StackEntry<Screen<?, ?, ?, ?, ?>>> markedNode(NavigationState<Screen<?, ?, ?, ?, ?>> state, String mark) {
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> node = state.getCurrentNode();
        while (node != null && !state.isEmpty(node)) {
            if (node.getData() != null && mark != null && mark.equals(node.getData().getMark())) return node;
            node = node.getParent();
        }
        return null;
    }

    private static String mark(Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        StackEntry<Screen<?, ?, ?, ?, ?>> entry = navigation.getEntry();
        return entry != null ? entry.getMark() : null;
    }

    /**
     * The screen that is current after the navigation, or null when the navigation changes nothing.
     */
    static Screen target(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        // Back from the bottom entry (parent missing or empty) and BackToMark with no matching
        // mark both give null. Forward, Replace, NewRoot and ReplaceOnContainer take the item of
        // the navigation's entry.
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> current = state.getCurrentNode();
        switch (key) {
            case Back: {
                Node<StackEntry<Screen<?, ?, ?, ?, ?>>> parent = current != null ? current.getParent() : null;
                return parent != null && parent.getData() != null && !state.isEmpty(parent) ? parent.getData().getItem() : null;
            }
            case BackToMark: {
                Node<StackEntry<Screen<?, ?, ?, ?, ?>>> node = markedNode(state, mark(navigation));
                return node != null ? node.getData().getItem() : null;
            }
            default: {
                StackEntry<Screen<?, ?, ?, ?, ?>> entry = navigation.getEntry();
                return entry != null ? entry.getItem() : null;
            }
        }
    }

    /**
     * The screens taken off the stack, the current one first.
     */
    static List<Screen> removed(NavigationKey key, NavigationState<Screen<?, ?, ?, ?, ?>> state, Navigation<Screen<?, ?, ?, ?, ?>> navigation) {
        List<Screen> removed = new ArrayList<>();
        // A null target means the navigation changes nothing, so Back at the bottom or an
        // unmatched mark removes nothing.
        if (target(key, state, navigation) == null) return removed;
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> node = state.getCurrentNode();
        if (key == NavigationKey.ReplaceOnContainer) {
            // Only the top of the current entry's nested stack is replaced; the container stays.
            Router<Screen<?, ?, ?, ?, ?>> nested = node != null && node.getData() != null ? node.getData().getRouter() : null;
            if (nested != null && nested.getCurrentItem() != null) removed.add(nested.getCurrentItem());
            return removed;
        }
        Node<StackEntry<Screen<?, ?, ?, ?, ?>>> stop;
        switch (key) {
            case Forward:
                // Forward keeps the current screen on the stack under the new one.
                return removed;
            case Back:
            case Replace:
                // Back and Replace remove only the current entry, so the walk stops at its parent.
                stop = node != null ? node.getParent() : null;
                break;
            case BackToMark:
                // The marked node itself stays. Example: A(mark "m"), B, C with C current gives
                // [C, B].
                stop = markedNode(state, mark(navigation));
                break;
            default:
                // NewRoot has no stop node, so the walk runs to the empty node and takes the whole
                // stack.
                stop = null;
        }
        while (node != null && node != stop && !state.isEmpty(node)) {
            // Entries with no data or no item are skipped but still walked past.
            if (node.getData() != null && node.getData().getItem() != null) removed.add(node.getData().getItem());
            node = node.getParent();
        }
        return removed;
    }

    static boolean isTransparent(Screen screen) {
        // A null screen or a null view counts as opaque.
        return screen != null && screen.getView() != null && screen.getView().isTransparent();
    }

    static RouterWrapper host(Screen screen) {
        // Gives null for a screen not yet bound to a module.
        return screen != null && screen.getModule() != null ? screen.getModule().getRouter() : null;
    }

    /**
     * A screen counts as attached only when its root's direct parent is this exact container. An
     * unconstructed screen never counts as attached.
     */
    static boolean isAttached(Screen screen, ViewGroup container) {
        if (screen == null || screen.getView() == null || !screen.isConstructed()) return false;
        View root = screen.getView().getRoot();
        return root != null && container != null && root.getParent() == container;
    }

    static void pause(Screen screen) {
        // Only a SHOWED screen is paused, so a second call, or a call on a screen never shown,
        // does nothing.
        if (screen != null && screen.getState() == Screen.ScreenState.STATE_SHOWED) screen.paused();
    }

    static void hide(Screen screen) {
        if (screen == null) return;
        pause(screen);
        // Hiding follows only from PAUSED, so a screen already hidden or destroyed is left as it
        // is, and calling hide twice is harmless.
        if (screen.getState() == Screen.ScreenState.STATE_PAUSED) screen.hided();
    }
}
