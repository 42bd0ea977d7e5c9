/*
 * Renders a longread as horizontally laid-out list pages, one per ComponentData, under a toolbar
 * whose close and pages icons report to the presenter. bindView wires everything up: it attaches a
 * snap helper that aligns pages and a scroll listener that tells the settled page it became
 * visible. After that, the presenter drives the view through setData, scrollToPosition,
 * refreshItem and the calls that show or hide the pages icon.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.widgets.LimitedRecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView

class LongreadView : AndroidListView<LongreadPresenter, LongreadPageAdapter>() {

    private val toolbar: ElberexToolbar by lazy {
        root.findViewById(R.id.toolbar)
    }
    private val pagesMenuIcon: View by lazy {
        root.findViewById(R.id.pages)
    }

    /**
     * Mirrors the title onto the custom toolbar as well as the base view.
     */
    override fun setTitle(title: String?) {
        super.setTitle(title)
        toolbar.title = title
    }

    override fun createAdapter(): LongreadPageAdapter =
        LongreadPageAdapter(presenter)

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(context).apply {
            // Horizontal orientation places pages side by side for the page snapping set up in
            // bindView.
            orientation = LinearLayoutManager.HORIZONTAL
        }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_longread

    override fun getLayoutId(): Int = R.layout.screen_longread

    override fun bindView(view: View?) {
        super.bindView(view)
        (list as LimitedRecyclerView).apply {
            isScrollEnabled = false
            isNestedScrollingEnabled = true
        }
        toolbar.inflateMenu(menuResourceId)
        toolbar.setNavigationIcon(com.elberex.authorization.R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        // Captured once here; if the manager isn't a LinearLayoutManager this is null, and both
        // the pages icon click and the scroll listener then do nothing.
        val layoutManager = list.layoutManager as? LinearLayoutManager
        pagesMenuIcon.setOnClickListener {
            layoutManager?.apply {
                // Takes the first fully visible page; when none is fully visible this is
                // RecyclerView.NO_POSITION (-1), and that value is passed to getItem.
                val firstPosition = findFirstCompletelyVisibleItemPosition()
                presenter.onPagesMenuClick(adapter.getItem(firstPosition))
            }
        }
        // The icon starts hidden until the presenter calls showPagesMenu.
        hidePagesMenu()
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // Once scrolling settles, let the fully visible page know it is shown
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only a PageHolder is notified; NO_POSITION, an unbound position or another
                    // holder type yields null and is skipped.
                    layoutManager?.findLastCompletelyVisibleItemPosition()?.also {
                        (list.findViewHolderForAdapterPosition(it) as? PageHolder)?.onHolderVisible()
                    }
                }
            }
        })
    }

    fun showPagesMenu() {
        pagesMenuIcon.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the toolbar doesn't shift when it
     * toggles.
     */
    fun hidePagesMenu() {
        pagesMenuIcon.visibility = View.INVISIBLE
    }

    fun scrollToPosition(adapterPosition: Int) {
        // Animates to the page; when scrolling goes idle, the listener from bindView notifies the
        // page that is then fully visible.
        recyclerView.smoothScrollToPosition(adapterPosition)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }
}
