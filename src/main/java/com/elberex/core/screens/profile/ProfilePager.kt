/*
 * Pages over a fixed array of views. Each view is added to the container when the pager asks for
 * that position, and the view itself serves as the page key.
 */
package com.elberex.core.screens.profile

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.elberex.core.R
import com.elberex.core.string

internal class ProfilePager(private val views: Array<View>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return views.size
    }

    /**
     * Titles are read through the first view's context. Position 0 gets the progress title and
     * every other position gets the data title.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return views[0].context.string(
            if (position == 0) R.string.profile_progress_text
            else R.string.profile_data_tab
        )
    }

}
