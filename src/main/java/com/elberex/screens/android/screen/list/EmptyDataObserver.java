/*
 * The adapter's emptiness is reported after each of the five data-change callbacks, and each one
 * runs the same check against the live item count. Every callback reports, so the listener must
 * tolerate hearing the same state many times.
 */
package com.elberex.screens.android.screen.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * On every data change of the adapter tells the listener whether it holds no more than minCount
 * items (empty) or more. Nothing is reported on registration.
 */
public class EmptyDataObserver extends RecyclerView.AdapterDataObserver {

    private final RecyclerView.Adapter<?> adapter;
    private final OnEmptyListener listener;
    private final int minCount;

    /**
     * The threshold is 0, so only an adapter with no items counts as empty.
     */
    public EmptyDataObserver(RecyclerView.Adapter<?> adapter, OnEmptyListener listener) {
        this(adapter, listener, 0);
    }

    public EmptyDataObserver(RecyclerView.Adapter<?> adapter, OnEmptyListener listener, int minCount) {
        this.adapter = adapter;
        this.listener = listener;
        this.minCount = minCount;
    }

    private void check() {
        // With minCount 0, 0 items is empty and 1 is not. With minCount 1, a single item still
        // counts as empty.
        if (adapter.getItemCount() <= minCount) {
            listener.onEmpty();
        } else {
            listener.onNotEmpty();
        }
    }

    @Override
    public void onChanged() {
        check();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        check();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        check();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        check();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        // A move leaves the count unchanged but is still reported.
        check();
    }
}
