/*
 * Renders the empty-support screen with a single support button. Clicks on the button go to the
 * presenter, which decides after view creation whether the button is shown.
 */
package com.elberex.core.screens.empty_support

import android.view.View
import com.elberex.core.R
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView

class EmptySupportAndroidView : AndroidView<EmptySupportPresenter>() {

    /**
     * Looked up lazily from root, so it must not be touched before the layout is inflated.
     */
    private val support: ElberexButtonView by lazy {
        root.findViewById(R.id.support)
    }

    override fun getLayoutId(): Int = R.layout.screen_empty_support

    override fun bindView(view: View) {
        support.setOnClickListener { presenter.onSupportClick() }
    }

    fun showSupportButton() {
        support.visibility = View.VISIBLE
    }

    fun hideSupportButtons() {
        support.visibility = View.GONE
    }
}
