package com.elberex.screens.android.view

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.content.res.AppCompatResources

/**
 * Changes the home icon of the activity's action bar. The bar is shared by all instances: the
 * activity sets it on one instance and views change it through their own.
 */
open class ToolbarController {

    companion object {
        private var sharedActionBar: ActionBar? = null
    }

    /**
     * Valid only while an activity has set its bar.
     */
    protected val actionBar: ActionBar
        get() = sharedActionBar!!

    /**
     * The last change asked for; run on the bar now, or when a bar is set on this instance.
     */
    protected var applyActionBarFunction: (() -> Unit)? = null

    fun setActionBar(actionBar: ActionBar?) {
        sharedActionBar = actionBar
        applyChanges()
    }

    protected fun applyChanges() {
        if (sharedActionBar != null) applyActionBarFunction?.invoke()
    }

    protected fun setIconAutoTint(@DrawableRes res: Int) {
        applyActionBarFunction = { actionBar.setHomeAsUpIndicator(getDrawable(res)) }
        applyChanges()
    }

    open fun getDrawable(res: Int): Drawable {
        return AppCompatResources.getDrawable(actionBar.themedContext, res)!!.mutate()
    }

    /**
     * Back to the theme's own up arrow.
     */
    open fun setBackIconToBackArrow() {
        applyActionBarFunction = { actionBar.setHomeAsUpIndicator(null) }
        applyChanges()
    }

    open fun setBackIconToClose() {
        setIconAutoTint(android.R.drawable.ic_menu_close_clear_cancel)
    }
}
