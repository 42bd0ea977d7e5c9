package com.elberex.core.view.pagination;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.elberex.screens.android.screen.list.ListAdapter;

/**
 * Adapter of a list that grows page by page at both ends: a page loaded for the top goes above
 * the first row, one for the bottom below the last.
 */
public abstract class LinearPaginationAdapter<P, T>
        extends ListAdapter<P, PaginationData<T>, LinearPaginationScreenViewHolder<T, P>> {

    protected List<PaginationData<T>> data = new ArrayList<>();

    public LinearPaginationAdapter(P presenter) {
        super(presenter);
    }

    public List<PaginationData<T>> getData() {
        return data;
    }

    public abstract LinearPaginationScreenViewHolder<T, P> onCreateViewHolderByType(ViewGroup parent, int type, P presenter);

    public abstract int getViewType(int position);

    @Override
    public LinearPaginationScreenViewHolder<T, P> onCreateViewHolder(ViewGroup parent, int type, P presenter) {
        return onCreateViewHolderByType(parent, type, presenter);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public PaginationData<T> getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces all rows (a fresh load).
     */
    public void setList(List<? extends PaginationData<T>> list) {
        data = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Adds a page at the end it was loaded for.
     */
    public void updateList(List<PaginationData<T>> list, DirectionLoading direction) {
        if (list.isEmpty()) return;
        if (direction == DirectionLoading.TOP_LOADING) {
            data.addAll(0, list);
            notifyItemRangeInserted(0, list.size());
        } else {
            int start = data.size();
            data.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }
}
