/*
 * Lays out every adapter item in one pass. onLayoutChildren measures each item and adds it to the
 * current line until the next one would not fit the inner width. layoutLine then places that line
 * by the alignment, and the next line starts below the tallest item of the previous one.
 */
package com.elberex.core.view.flowlayoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elberex.core.view.Alignment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items (tags, chips) out in lines like words: left to right, starting a new line when the
 * next item does not fit, each line aligned left, centred or right. All items are laid out at
 * once (tag lists are short); the list does not scroll by itself.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private Alignment alignment = Alignment.LEFT;

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        // The lines are rebuilt on the next layout pass, so the new alignment takes effect.
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views go to the scrap and are fetched again below, so each pass starts from empty
        // lines.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int available = right - left;
        int top = getPaddingTop();
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // Sizes include decorations and margins, because a line must hold each item's whole
            // footprint.
            int width = getDecoratedMeasuredWidth(child) + margins(child, true);
            int height = getDecoratedMeasuredHeight(child) + margins(child, false);
            // A line is closed only when it is not empty, so an item wider than the list still
            // gets its own line. With available 300 and a line of 250, an item of 80 gives 330 >
            // 300, so it opens the next line.
            if (!line.isEmpty() && lineWidth + width > available) {
                layoutLine(line, left, available, lineWidth, top);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += width;
            lineHeight = Math.max(lineHeight, height);
        }
        // The loop never closes the last line, so it is laid out here.
        if (!line.isEmpty()) layoutLine(line, left, available, lineWidth, top);
    }

    private void layoutLine(List<View> line, int left, int available, int lineWidth, int top) {
        int x = left;
        // Spare width is available minus lineWidth. CENTER adds half of it (300-240 gives left+30)
        // and RIGHT adds all of it. max(0, ...) keeps an overwide item at left.
        if (alignment == Alignment.CENTER) x += Math.max(0, (available - lineWidth) / 2);
        else if (alignment == Alignment.RIGHT) x += Math.max(0, available - lineWidth);
        for (View child : line) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Measured sizes exclude margins, so they are added here, and x then advances past the
            // item and both its side margins.
            int childLeft = x + params.leftMargin;
            int childTop = top + params.topMargin;
            layoutDecorated(child, childLeft, childTop,
                    childLeft + getDecoratedMeasuredWidth(child), childTop + getDecoratedMeasuredHeight(child));
            x += getDecoratedMeasuredWidth(child) + margins(child, true);
        }
    }

    private static int margins(View child, boolean horizontal) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        return horizontal ? params.leftMargin + params.rightMargin : params.topMargin + params.bottomMargin;
    }
}
