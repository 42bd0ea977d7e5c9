package com.elberex.screens.android.screen.list;

import com.elberex.screens.ScreenArguments;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

/**
 * Presenter of a list screen.
 */
public abstract class ListPresenter<ROUTER extends RouterWrapper, VIEW extends AndroidView, INTERACTOR extends Interactor, ARGUMENTS extends ScreenArguments>
        extends Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS> {

    /**
     * Reload of the list, asked for by the screen or by pulling the list down; the view ends a
     * pull-to-refresh when the list's data change.
     */
    public void onRefresh() {
    }

    /**
     * Redraws every row of the list with the data it already has.
     */
    public void refreshAll() {
        VIEW view = getView();
        if (view instanceof AndroidListView && ((AndroidListView) view).getAdapter() != null) {
            ((AndroidListView) view).getAdapter().notifyDataSetChanged();
        }
    }

    public void refreshItem(int position) {
        VIEW view = getView();
        if (view instanceof AndroidListView) ((AndroidListView) view).refreshItem(position);
    }
}
