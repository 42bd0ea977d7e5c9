/*
 * Shows the rewards of one category in a grid, with the presenter as the adapter's click listener,
 * and shows a long notice when a reward cannot be opened. The presenter pushes ready-made rows
 * through setData. The grid has 6 columns on tablets and 3 on phones. For non-boss users the first
 * row spans the full width, to hold the header the presenter adds.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import javax.inject.Inject

class RewardsCategoryAndroidView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    ElberexListView<RewardsCategoryPresenter, RewardCategoryAdapter>() {

    companion object {
        const val TABLET_COUNT_CELLS = 6
        const val PHONE_COUNT_CELLS = 3
    }

    /**
     * Falls back to an empty title when the category has no name.
     */
    override fun getTitle(): String = presenter.arguments.category.name ?: ""
    override fun isSwipeEnabled() = true

    override fun createAdapter(): RewardCategoryAdapter {
        return RewardCategoryAdapter(
            presenter
        )
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val layoutManager = GridLayoutManager(
            context,
            if (isTablet) TABLET_COUNT_CELLS else PHONE_COUNT_CELLS
        )
        // Если пользователь, то в заголовке выводим информацию по баллам
        if (!presenter.arguments.isBoss) {
            // For example, on a phone position 0 takes all 3 spans and every later cell takes 1,
            // so the cells sit three to a row beneath the header.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // The header row spans the full width of the grid
                override fun getSpanSize(position: Int): Int =
                    if (position == 0) layoutManager.spanCount else 1
            }
        }

        return layoutManager
    }

    fun setData(data: List<ComponentData>) {
        adapter.setData(data)
    }

    fun showAwardUnavailable() {
        Notifier.notify(
            root = root,
            text = R.string.common_badge_unavailable_error,
            length = Notifier.Length.LONG
        )
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_rating_reward_empty
}
