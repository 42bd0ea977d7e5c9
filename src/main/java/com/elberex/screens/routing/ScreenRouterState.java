/*
 * One Serializable object carries a router's stack, from createState to fromState.
 */
package com.elberex.screens.routing;

import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved stack of a screen router, root first: the class, arguments and mark of every screen.
 */
public class ScreenRouterState implements Serializable {

    /**
     * Serializing an Item also writes its arguments, so this succeeds only when the arguments
     * object is serializable.
     */
    public static class Item implements Serializable {
        public final Class<? extends Screen> screenClass;
        public final ScreenArguments arguments;
        public final String mark;

        public Item(Class<? extends Screen> screenClass, ScreenArguments arguments, String mark) {
            this.screenClass = screenClass;
            this.arguments = arguments;
            this.mark = mark;
        }
    }

    /**
     * getItems hands out this list itself: createState fills it in place, and fromState reads it
     * in order.
     */
    private final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }
}
