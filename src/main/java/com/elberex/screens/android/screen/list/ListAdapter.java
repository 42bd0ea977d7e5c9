package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter whose rows are ScreenViewHolders created with the screen's presenter; binding stores
 * the item in the holder, then lets it show the item.
 */
public abstract class ListAdapter<PRESENTER, ITEM, HOLDER extends ScreenViewHolder<ITEM, PRESENTER>> extends RecyclerView.Adapter<HOLDER> {

    private final PRESENTER presenter;

    public ListAdapter(PRESENTER presenter) {
        this.presenter = presenter;
    }

    public PRESENTER getPresenter() {
        return presenter;
    }

    public abstract ITEM getItem(int position);

    /**
     * An item's id is its identity, so adapters that ask for stable ids keep each row while its
     * item object stays in the list.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    public abstract HOLDER onCreateViewHolder(ViewGroup parent, int type, PRESENTER presenter);

    @NonNull
    @Override
    public HOLDER onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType, presenter);
    }

    @Override
    public void onBindViewHolder(@NonNull HOLDER holder, int position) {
        ITEM item = getItem(position);
        holder.setActualData(item);
        holder.refreshState(item);
    }

    protected View inflateView(ViewGroup parent, @LayoutRes int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
