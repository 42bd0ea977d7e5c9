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
     * Reload of the list; the base ends a pull-to-refresh that asked for it.
     */
    public void onRefresh() {
        VIEW view = getView();
        if (view instanceof AndroidListView) ((AndroidListView) view).stopRefreshing();
    }

    public void refreshItem(int position) {
        VIEW view = getView();
        if (view instanceof AndroidListView) ((AndroidListView) view).refreshItem(position);
    }
}
