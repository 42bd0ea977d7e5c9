/*
 * Flattens a map of headers to child lists into one list of rows for a RecyclerView. Every change
 * to the groups, the expanded set or the collapsed limit goes through rebuild, which refills
 * visibleItems and the parallel visibleHeaders, and then notifyDataSetChanged. Header checks,
 * expansion and binding all read those two lists by row position.
 */
package com.elberex.core.view.adapters.expandable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elberex.screens.android.screen.list.ListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * List of groups: each header row is followed by its children. A collapsed group shows only its
 * first minimalVisibleItems children (none by default); an expanded group shows all of them.
 * Positions are those of the rows shown.
 */
public abstract class ExpandableListAdapter<PRESENTER, HEADER, ITEM>
        extends ListAdapter<PRESENTER, Object, ExpandableViewHolder<PRESENTER>> {

    private Map<HEADER, List<ITEM>> groups = new LinkedHashMap<>();
    private final Set<HEADER> expandedItems = new LinkedHashSet<>();
    private final List<Object> visibleItems = new ArrayList<>();
    /**
     * Same length as visibleItems: the header at each header row and null at each child row, so a
     * row is a header when this entry is non-null.
     */
    private final List<HEADER> visibleHeaders = new ArrayList<>();
    private int minimalVisibleItems = 0;
    /**
     * The last limit set other than Integer.MAX_VALUE (no limit), to go back to.
     */
    protected int minimalCount = 0;

    public ExpandableListAdapter(PRESENTER presenter) {
        super(presenter);
    }

    /**
     * Replaces all groups, in the map's order; the expanded state of headers still present is kept.
     */
    public void set(Map<HEADER, List<ITEM>> groups) {
        // The map is copied, so later changes to the caller's map do not show until set is called
        // again.
        this.groups = new LinkedHashMap<>(groups);
        expandedItems.retainAll(this.groups.keySet());
        rebuild();
        notifyDataSetChanged();
    }

    public Map<HEADER, List<ITEM>> getGroups() {
        return groups;
    }

    public List<Object> getVisibleItems() {
        return visibleItems;
    }

    public List<Object> getItems() {
        return visibleItems;
    }

    @Override
    public Object getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public long getItemId(int position) {
        Object item = visibleItems.get(position);
        // Row ids are the items' hash codes, so two equal items give the same id.
        return item == null ? RecyclerView.NO_ID : item.hashCode();
    }

    public boolean isHeaderPosition(int position) {
        // The bounds test makes an out-of-range position count as no header instead of throwing.
        return position >= 0 && position < visibleHeaders.size() && visibleHeaders.get(position) != null
                && visibleItems.get(position) == visibleHeaders.get(position);
    }

    public boolean isExpanded(int position) {
        return isHeaderPosition(position) && expandedItems.contains(visibleHeaders.get(position));
    }

    /**
     * A header can expand only when its group has more children than a collapsed group shows.
     */
    public boolean canExpand(int position) {
        if (!isHeaderPosition(position)) return false;
        List<ITEM> children = groups.get(visibleHeaders.get(position));
        // Example: with minimalVisibleItems 2, a group of 3 children can expand and one of 2
        // cannot; a null child list cannot.
        return children != null && children.size() > minimalVisibleItems;
    }

    public void expandGroup(int position) {
        if (!isHeaderPosition(position)) return;
        // The header object itself is stored, so the expanded state follows the header if its row
        // moves.
        expandedItems.add(visibleHeaders.get(position));
        rebuild();
        notifyDataSetChanged();
    }

    public void collapseGroup(int position) {
        if (!isHeaderPosition(position)) return;
        expandedItems.remove(visibleHeaders.get(position));
        rebuild();
        notifyDataSetChanged();
    }

    public List<HEADER> getExpandedItems() {
        return new ArrayList<>(expandedItems);
    }

    public void setExpandedItems(List<HEADER> headers) {
        expandedItems.clear();
        // Headers not in the groups are accepted here but show nothing until a group with an equal
        // key appears.
        expandedItems.addAll(headers);
        rebuild();
        notifyDataSetChanged();
    }

    public int getMinimalVisibleItems() {
        return minimalVisibleItems;
    }

    public void setMinimalVisibleItems(int count) {
        minimalVisibleItems = count;
        // Example: setting 3 then Integer.MAX_VALUE leaves minimalCount at 3 while every group
        // shows all children.
        if (count != Integer.MAX_VALUE) {
            minimalCount = count;
        }
        rebuild();
        notifyDataSetChanged();
    }

    public void onBindViewHolder(@NonNull ExpandableViewHolder<PRESENTER> holder, int position, @NonNull List<Object> payloads) {
        // Child rows get false for both, since neither check passes off a header row.
        holder.setExpandState(isExpanded(position), canExpand(position));
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpandableViewHolder<PRESENTER> holder, int position) {
        holder.setExpandState(isExpanded(position), canExpand(position));
        super.onBindViewHolder(holder, position);
    }

    private void rebuild() {
        visibleItems.clear();
        visibleHeaders.clear();
        for (Map.Entry<HEADER, List<ITEM>> group : groups.entrySet()) {
            visibleItems.add(group.getKey());
            visibleHeaders.add(group.getKey());
            // A null child list acts as empty, so its header shows alone.
            List<ITEM> children = group.getValue() == null ? Collections.emptyList() : group.getValue();
            // Example: with limit 1, a collapsed group of 4 children adds its header and first
            // child; expanded, it adds all 4.
            int shown = expandedItems.contains(group.getKey())
                    ? children.size()
                    : Math.min(children.size(), minimalVisibleItems);
            for (int i = 0; i < shown; i++) {
                visibleItems.add(children.get(i));
                visibleHeaders.add(null);
            }
        }
    }
}
