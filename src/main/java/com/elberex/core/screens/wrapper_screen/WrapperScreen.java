package com.elberex.core.screens.wrapper_screen;

import com.elberex.modules.ModuleArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import java.util.Collections;
import java.util.List;

/**
 * A screen that shows another screen (the main child) inside its own layout, and an empty screen
 * in its place when the child reports it has nothing to show. The children are assembled when the
 * wrapper is bound to its module; the wrapper's arguments and lifecycle calls reach them.
 */
public abstract class WrapperScreen extends Screen<RouterWrapper, WrapperPresenter, WrapperAndroidView, Interactor, ScreenArguments> {

    private Screen mainScreen;
    private Screen emptyScreen;

    public WrapperScreen(WrapperPresenter presenter, WrapperAndroidView view, Interactor interactor) {
        super(presenter, view, interactor);
    }

    public abstract Class<? extends Screen> getChildMainScreen();

    /** The screen shown when the main child is empty; none by default. */
    public Class<? extends Screen> getChildEmptyScreen() {
        return null;
    }

    /** True when the layout has its own toolbar (id toolbar) whose navigation closes the wrapper. */
    public boolean isCustomToolbar() {
        return false;
    }

    /** The wrapper's layout; -1 for the plain container. */
    public int getLayoutId() {
        return -1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bind(ScreenModule<RouterWrapper, ? extends ModuleArguments> module) {
        super.bind(module);
        if (module != null) {
            mainScreen = module.assembleScreenUnsafe(getChildMainScreen());
            Class<? extends Screen> empty = getChildEmptyScreen();
            emptyScreen = empty != null ? module.assembleScreenUnsafe(empty) : null;
            if (mainScreen.getPresenter() instanceof ChildWrapperEmptyInterface) {
                ((ChildWrapperEmptyInterface) mainScreen.getPresenter()).setEmptyListener(getView());
            }
            if (getArguments() != null) mainScreen.setArguments(getArguments());
        }
    }

    public Screen getMainScreen() {
        return mainScreen;
    }

    public Screen getEmptyScreen() {
        return emptyScreen;
    }

    /** The children whose views are built with the wrapper's: the main one. */
    public List<Screen> getChildScreens() {
        return mainScreen != null ? Collections.singletonList(mainScreen) : Collections.<Screen>emptyList();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setArguments(ScreenArguments arguments) {
        super.setArguments(arguments);
        if (mainScreen != null) mainScreen.setArguments(arguments);
    }

    @Override
    public void showed() {
        super.showed();
        if (mainScreen != null) mainScreen.showed();
    }

    @Override
    public void paused() {
        super.paused();
        if (mainScreen != null) mainScreen.paused();
    }

    @Override
    public void hided() {
        super.hided();
        if (mainScreen != null) mainScreen.hided();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mainScreen != null) mainScreen.destroy();
        if (emptyScreen != null) emptyScreen.destroy();
    }
}
