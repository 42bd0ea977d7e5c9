package com.elberex.core.view.adapters.expandable;

import android.view.View;

import com.elberex.screens.android.screen.list.ScreenViewHolder;

/**
 * Holder of a row of an ExpandableListAdapter. Before each bind the adapter tells it whether the
 * row's group is expanded and whether it can be expanded at all.
 */
public abstract class ExpandableViewHolder<PRESENTER> extends ScreenViewHolder<Object, PRESENTER> {

    private boolean expanded;
    private boolean expandable;

    public ExpandableViewHolder(View itemView, PRESENTER presenter) {
        super(itemView, presenter);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * True when the group has more children than the adapter shows while it is collapsed.
     */
    public boolean canExpand() {
        return expandable;
    }

    void setExpandState(boolean expanded, boolean expandable) {
        this.expanded = expanded;
        this.expandable = expandable;
    }
}
