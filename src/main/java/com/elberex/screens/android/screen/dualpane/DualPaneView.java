/*
 * Each of the left and right screens gets built, in its own container, once this view's layout is
 * bound. bindView looks up both containers first and then, only when the screen is a
 * DualPaneScreen, fills each pane. A pane that is not yet constructed is initialized, added to its
 * container, and then its presenter is told the view exists. The three menu methods follow one
 * rule: they delegate to menuView() when it returns another, non-null view, and otherwise use the
 * base behaviour.
 */
package com.elberex.screens.android.screen.dualpane;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.elberex.R;
import com.elberex.screens.Screen;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * View of a DualPaneScreen: builds the left and right screens' views into R.id.screen_left and
 * R.id.screen_right. The menu is that of menuView().
 */
public abstract class DualPaneView<PRESENTER extends Presenter> extends AndroidView<PRESENTER> {

    private ViewGroup leftContainer;
    private ViewGroup rightContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.screen_dual_pane_framework;
    }

    @Override
    protected void bindView(View root) {
        // Containers must be found before building, because buildPane skips any pane whose
        // container is null.
        collectContainersFromRootView(root);
        if (getScreen() instanceof DualPaneScreen) {
            DualPaneScreen screen = (DualPaneScreen) getScreen();
            buildPane(screen.getLeft(), leftContainer);
            buildPane(screen.getRight(), rightContainer);
        }
    }

    public void collectContainersFromRootView(View root) {
        // An id missing from root leaves that container null, and that pane is then not built.
        leftContainer = root.findViewById(R.id.screen_left);
        rightContainer = root.findViewById(R.id.screen_right);
    }

    private void buildPane(Screen pane, ViewGroup container) {
        // A pane lacking a screen, a container or a view is skipped without error.
        if (pane == null || container == null || pane.getView() == null) return;
        // A pane that is already constructed is left alone, so binding again does not initialize
        // it or add its view a second time.
        if (!pane.getView().isConstructed()) {
            pane.getView().initAndroidView(container, getProgress(), getActivity());
            pane.getView().addToContainer(container);
            // This runs after the view is in its container, so the presenter sees a view that is
            // fully placed.
            if (pane.getPresenter() != null) pane.getPresenter().viewCreated();
        }
    }

    /**
     * The view whose menu the activity shows; this view by default.
     */
    public AndroidView menuView() {
        return this;
    }

    @Override
    public int getMenuResourceId() {
        AndroidView view = menuView();
        // The view != this test also keeps the call from looping back into this same method.
        return view != null && view != this ? view.getMenuResourceId() : super.getMenuResourceId();
    }

    @Override
    public void prepareMenu(Menu menu) {
        AndroidView view = menuView();
        if (view != null && view != this) view.prepareMenu(menu);
        else super.prepareMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        AndroidView view = menuView();
        return view != null && view != this ? view.onMenuItemSelected(menuItem) : super.onMenuItemSelected(menuItem);
    }
}
