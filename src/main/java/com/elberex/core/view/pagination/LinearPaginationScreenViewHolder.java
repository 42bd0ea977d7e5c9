package com.elberex.core.view.pagination;

import android.view.View;

import com.elberex.screens.android.screen.list.ScreenViewHolder;

/**
 * Holder of one row of a LinearPaginationAdapter: it shows the row's item.
 */
public abstract class LinearPaginationScreenViewHolder<T, P> extends ScreenViewHolder<PaginationData<T>, P> {

    public LinearPaginationScreenViewHolder(View itemView, P presenter) {
        super(itemView, presenter);
    }

    @Override
    protected void refreshState(PaginationData<T> actualData) {
        updateState(actualData == null ? null : actualData.getData());
    }

    public abstract void updateState(T actualData);
}
