package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row: keeps the item it shows (null before the first bind) and the presenter that handles
 * its clicks.
 */
public abstract class ScreenViewHolder<ITEM, PRESENTER> extends RecyclerView.ViewHolder {

    private final PRESENTER presenter;
    private ITEM actualData;

    public ScreenViewHolder(View itemView, PRESENTER presenter) {
        super(itemView);
        this.presenter = presenter;
    }

    /**
     * Shows the item in the row.
     */
    protected abstract void refreshState(ITEM actualData);

    public ITEM getActualData() {
        return actualData;
    }

    public void setActualData(ITEM actualData) {
        this.actualData = actualData;
    }

    public ITEM getData() {
        return actualData;
    }

    /**
     * Keeps the item and shows it, as a bind does.
     */
    public void setData(ITEM data) {
        setActualData(data);
        refreshState(data);
    }

    public PRESENTER getPresenter() {
        return presenter;
    }
}
