package com.elberex.screens.types.base.interactor;

import com.elberex.screens.Screen;

/**
 * Base of the screen's data layer; knows the screen it belongs to.
 */
public class Interactor {

    private Screen screen;

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
