package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

/**
 * Toolbar of the screens. Inside an AppBarLayout it can scroll away with the content
 * (setScrollEnabled); with a list attached (setRecyclerView) it is raised by a shadow while the
 * list is scrolled away from its top.
 */
class ElberexToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    private val raisedElevation = resources.displayMetrics.density * 4

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            updateElevation(recyclerView)
        }
    }

    fun setScrollEnabled(enabled: Boolean) {
        (layoutParams as? AppBarLayout.LayoutParams)?.let {
            it.scrollFlags = if (enabled) {
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            } else {
                0
            }
            layoutParams = it
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
        updateElevation(recyclerView)
    }

    fun removeRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        elevation = 0f
    }

    private fun updateElevation(recyclerView: RecyclerView) {
        elevation = if (recyclerView.canScrollVertically(-1)) raisedElevation else 0f
    }
}
