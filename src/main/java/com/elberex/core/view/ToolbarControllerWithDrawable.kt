/*
 * Sets the toolbar's navigation icon and tints its drawables. setBackIconToMenu stores a deferred
 * action that builds the icon from a layout and then applies it. The back-arrow and close icons go
 * through setIconAutoTint. getDrawable colours any drawable it returns with the navBarElement
 * colour.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.utils.ViewUtils
import com.elberex.core.visible
import com.elberex.screens.android.view.ToolbarController

class ToolbarControllerWithDrawable : ToolbarController() {
    /**
     * The icon is a rendered copy of the view_menu layout. When existAnyIsNew is true, the copy
     * shows the is_new marker.
     */
    fun setBackIconToMenu(existAnyIsNew: Boolean) {
        // The work is stored as a function rather than run at once. It uses actionBar and its
        // themed context, which must exist when the function is applied.
        applyActionBarFunction = {
            val isNewIcon = View.inflate(
                getContext(),
                R.layout.view_menu,
                null,
            )
            val isNew = isNewIcon.findViewById<AppCompatImageView>(R.id.is_new)
            if (existAnyIsNew) {
                isNew.visible()
            } else {
                isNew.gone()
            }
            actionBar.setHomeAsUpIndicator(
                ViewUtils.convertLayoutToImage(
                    getContext(),
                    isNewIcon,
                ),
            )
        }
        // Runs after the assignment, so the function it applies is the one just stored.
        applyChanges()
    }

    override fun setBackIconToBackArrow() {
        setIconAutoTint(R.drawable.ic_arrow_back)
    }

    override fun setBackIconToClose() {
        setIconAutoTint(R.drawable.ic_close)
    }

    override fun getDrawable(res: Int): Drawable {
        val drawable: Drawable = super.getDrawable(res)
        // SRC_ATOP keeps the drawable's own alpha shape but paints every visible pixel with
        // navBarElement. As a result, icons of any original colour end up the same colour.
        drawable.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.navBarElement), PorterDuff.Mode.SRC_ATOP)
        return drawable
    }

    /**
     * Comes from the action bar's themed context, so inflated views and resolved colours follow
     * the toolbar theme.
     */
    private fun getContext(): Context = actionBar.themedContext
}
