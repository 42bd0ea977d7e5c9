/*
 * Holds a screen's Android view and the activity-side objects it uses: root, container, progress
 * view, activity and action bar. After initAndroidView, isConstructed is true. addToContainer and
 * removeFromContainer move the root in and out of a container. Title and menu calls are passed on
 * to the activity's bar and options menu. Progress fades can be started from any thread; the
 * animation itself runs on the main thread.
 */
package com.elberex.screens.android.screen.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import com.elberex.screens.Screen;
import com.elberex.screens.android.IsTransparentScreen;
import com.elberex.screens.android.screenoptions.OptionValue;
import com.elberex.screens.android.screenoptions.ScreenOptions;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * The Android view of a screen. initAndroidView inflates getLayoutId() (not attached to the
 * container), calls onRootInitialized and bindView; the container manager adds the root to the
 * container later through addToContainer.
 */
public abstract class AndroidView<PRESENTER extends Presenter> {

    /**
     * Fade length in milliseconds, as taken by ViewPropertyAnimator.setDuration.
     */
    private static final long FADE_DURATION = 200;

    private Screen screen;
    private View root;
    private ViewGroup container;
    private View progress;
    private Activity activity;
    private ActionBar actionBar;
    private String title;
    private boolean constructed;

    protected abstract int getLayoutId();

    protected abstract void bindView(View root);

    public void initAndroidView(ViewGroup container, View progress, Activity activity) {
        this.container = container;
        this.progress = progress;
        this.activity = activity;
        // The container is passed as parent only so the root gets its layout params. attachToRoot
        // is false, so the root has no parent until addToContainer.
        View view = LayoutInflater.from(activity).inflate(getLayoutId(), container, false);
        root = view;
        onRootInitialized(view);
        bindView(view);
        // Set last, so isConstructed stays false if inflation, onRootInitialized or bindView
        // throws.
        constructed = true;
    }

    public void onRootInitialized(View root) {
    }

    public View getRoot() {
        return root;
    }

    public void addToContainer(ViewGroup container) {
        // The root must have no parent yet, since addView throws IllegalStateException for a child
        // that already has one.
        container.addView(getRoot());
    }

    public void removeFromContainer(ViewGroup container) {
        container.removeView(getRoot());
    }

    public boolean isConstructed() {
        return constructed;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View getProgress() {
        return progress;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        // The activity comes first. Before initAndroidView, both activity and root are null and
        // this returns null.
        if (activity != null) return activity;
        return root != null ? root.getContext() : null;
    }

    @SuppressWarnings("unchecked")
    public PRESENTER getPresenter() {
        return screen != null ? (PRESENTER) screen.getPresenter() : null;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /**
     * Called by the activity when its configuration (e.g. the orientation) changes while this
     * screen is shown.
     */
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
    }

    public void showed() {
    }

    public void paused() {
    }

    public void hided() {
    }

    public void destroy() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // The title is stored as well, so setActionBar can still apply it when the bar arrives
        // later.
        this.title = title;
        if (actionBar != null) actionBar.setTitle(title);
    }

    public int getMenuResourceId() {
        return 0;
    }

    public void prepareMenu(Menu menu) {
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public void invalidateOptionsMenu() {
        if (activity != null) activity.invalidateOptionsMenu();
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    /**
     * Keeps the activity's bar and puts this view's title on it.
     */
    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        if (actionBar != null) actionBar.setTitle(getTitle());
    }

    /**
     * The options of the screen class, else of its presenter, else of this view; null when none.
     */
    public ScreenOptions getScreenOptions() {
        // The screen class's annotation comes first, then the presenter's, then this view class's.
        if (screen != null) {
            ScreenOptions options = screen.getClass().getAnnotation(ScreenOptions.class);
            if (options != null) return options;
            if (screen.getPresenter() != null) {
                options = screen.getPresenter().getClass().getAnnotation(ScreenOptions.class);
                if (options != null) return options;
            }
        }
        return getClass().getAnnotation(ScreenOptions.class);
    }

    public boolean isTransparent() {
        // Read from the screen class's IsTransparentScreen annotation, not from this view. It is
        // false until setScreen is called.
        return screen != null && screen.getClass().isAnnotationPresent(IsTransparentScreen.class);
    }

    public boolean needSaveTranparent() {
        return false;
    }

    public boolean isForcePortrait() {
        return false;
    }

    public boolean hasActionBar() {
        ScreenOptions options = getScreenOptions();
        // Without options the bar is shown; only an explicit DISABLED turns it off.
        return options == null || options.hasActionBar() != OptionValue.DISABLED;
    }

    public void fadeIn(View view) {
        if (view == null) return;
        // Cancelling first keeps a pending fadeOut end action from setting GONE after this
        // fade-in, because ViewPropertyAnimator skips end actions of cancelled animations.
        view.animate().cancel();
        // Alpha is reset only when the view is hidden. A view that is already visible fades on
        // from its current alpha without a flicker.
        if (view.getVisibility() != View.VISIBLE) view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION);
    }

    public void fadeOut(View view) {
        if (view == null) return;
        view.animate().cancel();
        // The view becomes GONE only when the fade ends normally, so it keeps taking space until
        // then.
        view.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> view.setVisibility(View.GONE));
    }

    /**
     * Presenters call these from their request's doOnSubscribe/doFinally, on whatever thread the
     * request runs; the animation runs on the main thread.
     */
    public void fadeInProgress() {
        onMainThread(() -> fadeIn(progress));
    }

    public void fadeOutProgress() {
        onMainThread(() -> fadeOut(progress));
    }

    private void onMainThread(Runnable action) {
        // Off the main thread with no progress view, the action is dropped. fadeIn and fadeOut
        // would ignore a null view anyway.
        if (Looper.myLooper() == Looper.getMainLooper()) action.run();
        else if (progress != null) progress.post(action);
    }

    public void hideKeyboard() {
        Context context = getContext();
        if (context == null) return;
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = activity != null ? activity.getCurrentFocus() : null;
        // The focused view's window token is used, else the root's. hideSoftInputFromWindow is
        // called with flags 0.
        View target = focused != null ? focused : root;
        if (manager != null && target != null) manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
    }
}
