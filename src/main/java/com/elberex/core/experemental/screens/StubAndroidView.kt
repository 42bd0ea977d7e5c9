/*
 * Provides an empty frame layout, with no action bar, that AndroidScreen fills with its content
 * view.
 */
package com.elberex.core.experemental.screens

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.android.screen.base.AndroidView

class StubAndroidView : AndroidView<EmptyPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_stub_frame

    /**
     * Clears the root first, so the frame holds only the most recently set view.
     */
    fun setView(view: View) {
        (root as ViewGroup).run {
            removeAllViews()
            addView(view)
        }
    }

    override fun bindView(view: View) {

    }

    override fun hasActionBar(): Boolean = false

}
