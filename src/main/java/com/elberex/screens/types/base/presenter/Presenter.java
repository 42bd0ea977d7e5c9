/*
 * Base class for a screen's logic. It reaches its collaborators through the screen instead of
 * holding them: each call reads the view and interactor from the screen and casts them to the type
 * parameters, and it takes the router from the module. Subscriptions registered with addDisposable
 * go into one CompositeDisposable, which destroy clears. The lifecycle hooks are empty, so
 * subclasses override only what they need.
 */
package com.elberex.screens.types.base.presenter;

import com.elberex.screens.ResultScreenArguments;
import com.elberex.screens.Screen;
import com.elberex.screens.ScreenArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Screen logic. Gets its view and interactor from the screen it belongs to and its router from the
 * screen's module. Order: setArguments (may repeat), viewCreated once, then showed / paused / hided
 * each time the screen is shown or left, destroy when it is removed.
 */
public abstract class Presenter<ROUTER extends RouterWrapper, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> {

    private Screen screen;
    private ScreenModule module;
    private ARGUMENTS arguments;
    /**
     * clear disposes the current subscriptions but leaves the container usable, so a disposable
     * added after destroy is still accepted and tracked.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public ScreenModule getModule() {
        // A module set explicitly wins, and otherwise the screen's module is used. With neither
        // set this returns null, so getRouter returns null and back does nothing.
        if (module == null && screen != null) return screen.getModule();
        return module;
    }

    public void setModule(ScreenModule module) {
        this.module = module;
    }

    @SuppressWarnings("unchecked")
    public VIEW getView() {
        // This cast is unchecked because of erasure: a view of another type fails only where a
        // caller uses the result as VIEW, not here.
        return screen != null ? (VIEW) screen.getView() : null;
    }

    @SuppressWarnings("unchecked")
    public INTERACTOR getInteractor() {
        return screen != null ? (INTERACTOR) screen.getInteractor() : null;
    }

    @SuppressWarnings("unchecked")
    public ROUTER getRouter() {
        ScreenModule module = getModule();
        return module != null ? (ROUTER) module.getRouter() : null;
    }

    public ARGUMENTS getArguments() {
        return arguments;
    }

    public void setArguments(ARGUMENTS arguments) {
        this.arguments = arguments;
    }

    public void setResultArguments(ResultScreenArguments resultArguments) {
    }

    public void viewCreated() {
    }

    public void showed() {
    }

    public void paused() {
    }

    public void hided() {
    }

    public void destroy() {
        disposables.clear();
    }

    public void back() {
        RouterWrapper router = getRouter();
        if (router != null) router.back();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
