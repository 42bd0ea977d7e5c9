package com.elberex.core.screens

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elberex.screens.Screen

/**
 * Pages a list of screens, using each screen's root view as the page and tracking which screen is
 * current. Setting items replaces the list, and POSITION_NONE makes the ViewPager rebuild every
 * page. select pauses and hides the old current screen, then shows the new one. showed, hided and
 * paused pass through to the current screen only.
 */
open class InfinityPagerAdapter : PagerAdapter() {

    private val views = mutableListOf<Screen<*, *, *, *, *>>()
    /**
     * Maps a position to the view attached for it, so destroyItem removes only views this adapter
     * added.
     */
    private val visibleViews = mutableMapOf<Int, View>()

    var items: List<Screen<*, *, *, *, *>>
        get() = views
        set(value) {
            views.clear()
            views.addAll(value)
            notifyDataSetChanged()
        }

    /**
     * The screen at lastPosition, or null when there are no pages.
     */
    val currentItem: Screen<*, *, *, *, *>?
        get() = if (count > 0) views[lastPosition] else null

    // Pages are always recreated after notifyDataSetChanged
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        visibleViews[position]?.let { view ->
            container.removeView(view)
            visibleViews.remove(position)
        }
    }

    /**
     * Index of the current screen. It starts at 0 and is changed only by select.
     */
    private var lastPosition = 0

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        // Uses the screen's existing root view, so that view must already be built, which
        // InfinityPagerView.createView does.
        val view = views[position].view.root
        container.addView(view)
        visibleViews[position] = view
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return views[position].view.title
    }

    fun select(clazz: Class<out Screen<*, *, *, *, *>>) {
        // Matches the exact runtime class only, so a subclass of clazz does not match.
        select(views.indexOfFirst { it.javaClass == clazz })
    }

    fun select(position: Int) {
        // With no pages nothing happens. Otherwise, for example, select(2) from position 0 pauses
        // and then hides screen 0, stores 2, and shows screen 2.
        if (count > 0) {
            views.getOrNull(lastPosition)?.apply {
                paused()
                hided()
            }
            lastPosition = position
            views.getOrNull(position)?.showed()
        }
    }

    fun showed() {
        if (count > 0) {
            views.getOrNull(lastPosition)?.showed()
        }
    }

    fun hided() {
        if (count > 0) {
            views.getOrNull(lastPosition)?.hided()
        }
    }

    fun paused() {
        if (count > 0) {
            views.getOrNull(lastPosition)?.paused()
        }
    }
}
