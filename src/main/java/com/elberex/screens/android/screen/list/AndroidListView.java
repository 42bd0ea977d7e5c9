package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.R;
import com.elberex.screens.android.screen.base.AndroidView;

/**
 * View of a list screen. bindView finds the list (R.id.list) and the empty view container
 * (R.id.empty_view_container) in the layout, sets up the list with createLayoutManager and
 * createAdapter, inflates getEmptyViewLayoutId into the container and switches between list and
 * empty view whenever the adapter's data change.
 */
public abstract class AndroidListView<PRESENTER extends ListPresenter, ADAPTER extends RecyclerView.Adapter>
        extends AndroidView<PRESENTER> implements OnEmptyListener {

    private RecyclerView list;
    private ViewGroup emptyContainer;
    private View emptyView;
    private ADAPTER adapter;
    private boolean bySwipe;

    protected abstract ADAPTER createAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.screen_list_framework;
    }

    @Override
    protected void bindView(View root) {
        list = root.findViewById(R.id.list);
        emptyContainer = root.findViewById(R.id.empty_view_container);
        adapter = createAdapter();
        if (list != null) {
            list.setLayoutManager(createLayoutManager());
            list.setHasFixedSize(useFixedSize());
            list.setAdapter(adapter);
        }
        int emptyLayoutId = getEmptyViewLayoutId();
        if (emptyContainer != null && emptyLayoutId != 0) {
            emptyView = LayoutInflater.from(root.getContext()).inflate(emptyLayoutId, emptyContainer, false);
            emptyContainer.addView(emptyView);
        }
        if (adapter != null) registerEmptyListener(this);
    }

    public ADAPTER getAdapter() {
        return adapter;
    }

    public RecyclerView getList() {
        return list;
    }

    public RecyclerView getRecyclerView() {
        return list;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public int getEmptyViewLayoutId() {
        return 0;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public boolean useFixedSize() {
        return false;
    }

    public int getMinCount() {
        return 0;
    }

    /**
     * True while the reload was asked for by pulling the list down.
     */
    public boolean getBySwipe() {
        return bySwipe;
    }

    /**
     * Ends a pull-to-refresh.
     */
    public void stopRefreshing() {
        bySwipe = false;
    }

    public void registerEmptyListener(OnEmptyListener listener) {
        adapter.registerAdapterDataObserver(new EmptyDataObserver(adapter, listener, getMinCount()));
    }

    @Override
    public void onEmpty() {
        if (list != null) list.setVisibility(View.GONE);
        if (emptyContainer != null) emptyContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNotEmpty() {
        if (list != null) list.setVisibility(View.VISIBLE);
        if (emptyContainer != null) emptyContainer.setVisibility(View.GONE);
    }

    public void refreshItem(int position) {
        if (adapter != null) adapter.notifyItemChanged(position);
    }
}
