package com.elberex.screens;

import com.elberex.modules.ModuleArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A screen: presenter, view and interactor bound to the module that assembled it. The router's
 * operators drive its lifecycle: construct (builds the view once), showed, paused, hided, destroy.
 */
public abstract class Screen<ROUTER extends RouterWrapper, PRESENTER extends Presenter, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments> {

    public enum ScreenState {
        STATE_CREATED,
        STATE_CONSTRUCTED,
        STATE_SHOWED,
        STATE_PAUSED,
        STATE_HIDED,
        STATE_DESTROYED
    }

    /**
     * Told about the screen's lifecycle; only the calls it needs are overridden.
     */
    public interface LifecycleListener {
        default void onDestroy() {
        }
    }

    private PRESENTER presenter;
    private VIEW view;
    private INTERACTOR interactor;
    private ScreenModule<ROUTER, ?> module;
    private ARGUMENTS arguments;
    private ScreenState state = ScreenState.STATE_CREATED;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<LifecycleListener> lifecycleListeners = new ArrayList<>();

    public Screen(PRESENTER presenter, VIEW view, INTERACTOR interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
        if (presenter != null) presenter.setScreen(this);
        if (view != null) view.setScreen(this);
        if (interactor != null) interactor.setScreen(this);
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    public void setPresenter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    public VIEW getView() {
        return view;
    }

    public void setView(VIEW view) {
        this.view = view;
    }

    public INTERACTOR getInteractor() {
        return interactor;
    }

    public void setInteractor(INTERACTOR interactor) {
        this.interactor = interactor;
    }

    public ScreenModule<ROUTER, ?> getModule() {
        return module;
    }

    /**
     * Attaches the screen and its presenter to the module that assembled it.
     */
    public void bind(ScreenModule<ROUTER, ? extends ModuleArguments> module) {
        this.module = module;
        if (presenter != null) presenter.setModule(module);
    }

    public ARGUMENTS getArguments() {
        return arguments;
    }

    /**
     * May come before or after construct; the presenter gets the same arguments.
     */
    public void setArguments(ARGUMENTS arguments) {
        this.arguments = arguments;
        if (presenter != null) presenter.setArguments(arguments);
    }

    public void setResultArguments(ResultScreenArguments resultArguments) {
        if (presenter != null) presenter.setResultArguments(resultArguments);
    }

    public ScreenState getState() {
        return state;
    }

    public boolean isConstructed() {
        return view != null && view.isConstructed();
    }

    /**
     * Builds the view once, in the container of the activity that hosts the module's router, then
     * tells the presenter the view exists. Does nothing when already built or not hosted yet.
     */
    public void construct() {
        if (isConstructed() || view == null) return;
        RouterWrapper router = module != null ? module.getRouter() : null;
        if (router == null || router.getHostActivity() == null) return;
        view.initAndroidView(router.getViewContainer(), router.getProgress(), router.getHostActivity());
        state = ScreenState.STATE_CONSTRUCTED;
        if (presenter != null) presenter.viewCreated();
    }

    /**
     * The lifecycle reaches the view and presenter only when they are this screen's own: a wrapper
     * (InnerScreen) holds those of the screen it wraps, and passes each call on to that screen.
     */
    private boolean ownsView() {
        return view != null && view.getScreen() == this;
    }

    private boolean ownsPresenter() {
        return presenter != null && presenter.getScreen() == this;
    }

    public void showed() {
        state = ScreenState.STATE_SHOWED;
        if (ownsView()) view.showed();
        if (ownsPresenter()) presenter.showed();
    }

    public void paused() {
        state = ScreenState.STATE_PAUSED;
        if (ownsView()) view.paused();
        if (ownsPresenter()) presenter.paused();
    }

    public void hided() {
        state = ScreenState.STATE_HIDED;
        if (ownsView()) view.hided();
        if (ownsPresenter()) presenter.hided();
    }

    public void destroy() {
        state = ScreenState.STATE_DESTROYED;
        if (ownsView()) view.destroy();
        if (ownsPresenter()) presenter.destroy();
        disposables.clear();
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onDestroy();
        }
        lifecycleListeners.clear();
    }

    /**
     * True: the router may go back from this screen; false: the screen handled the back itself.
     */
    public boolean canGoBack() {
        return true;
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void addLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }
}
