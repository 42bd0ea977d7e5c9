/*
 * Adapts a fixed list of screens to a ViewPager, adding and removing each screen's root view as
 * its page, and keeps the index of the selected screen so lifecycle calls reach only that screen.
 * select pauses and hides the previous screen, stores the new index, then shows the new screen;
 * showed, hided, paused and destroy forward to the screen at the stored index.
 */
package com.elberex.core.screens

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.elberex.screens.Screen

class AndroidViewPager(private val views: ArrayList<out Screen<*, *, *, *, *>>) :
    PagerAdapter() {


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(views[position].view.root)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val view = views[position].view.root
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Matches because instantiateItem returns the root view itself as the page key.
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return views[position].view.title
    }

    fun select(clazz: Class<out Screen<*, *, *, *, *>>) {
        val position = views.indexOfFirst { it.javaClass == clazz }
        select(position)
    }

    private var lastPosition: Int = 0
    fun select(position: Int) {
        // getOrNull lets the first call pass when the list is empty, since lastPosition starts at
        // 0.
        views.getOrNull(lastPosition)?.apply {
            paused()
            hided()
        }
        lastPosition = position
        views[position].showed()
    }

    fun showed() {
        views[lastPosition].showed()
    }

    fun hided() {
        views[lastPosition].hided()
    }

    fun destroy() {
        views[lastPosition].destroy()
    }

    fun paused() {
        views[lastPosition].paused()
    }
}
