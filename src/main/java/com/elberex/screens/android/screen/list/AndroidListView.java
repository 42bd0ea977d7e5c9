package com.elberex.screens.android.screen.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.R;
import com.elberex.screens.android.screen.base.AndroidView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * View of a list screen. bindView finds the list (R.id.list) and the empty view container
 * (R.id.empty_view_container) in the layout, sets up the list with createLayoutManager and
 * createAdapter, inflates getEmptyViewLayoutId into the container and switches between list and
 * empty view whenever the adapter's data change. When the layout has a pull-to-refresh layout
 * (R.id.swipe_layout) and isSwipeEnabled, pulling the list down asks the presenter to refresh;
 * the next data change ends that refresh.
 */
public abstract class AndroidListView<PRESENTER extends ListPresenter, ADAPTER extends RecyclerView.Adapter>
        extends AndroidView<PRESENTER> implements OnEmptyListener {

    private RecyclerView list;
    private SwipyRefreshLayout refreshLayout;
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
        refreshLayout = root.findViewById(R.id.swipe_layout);
        if (refreshLayout != null) {
            refreshLayout.setEnabled(isSwipeEnabled());
            refreshLayout.setOnRefreshListener(direction -> {
                bySwipe = true;
                getPresenter().onRefresh();
            });
        }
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
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    stopRefreshing();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    stopRefreshing();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    stopRefreshing();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    stopRefreshing();
                }
            });
            registerEmptyListener(this);
        }
    }

    /**
     * The pull-to-refresh layout around the list, null when the layout has none.
     */
    public SwipyRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Lets the list be pulled to refresh again, if isSwipeEnabled.
     */
    public void enableRefresh() {
        if (refreshLayout != null) refreshLayout.setEnabled(isSwipeEnabled());
    }

    public void disableRefresh() {
        if (refreshLayout != null) refreshLayout.setEnabled(false);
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
     * Whether the list may be reloaded by pulling it down.
     */
    public boolean isSwipeEnabled() {
        return false;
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
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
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
