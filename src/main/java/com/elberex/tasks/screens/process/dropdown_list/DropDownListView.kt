/*
 * Shows a dropdown selection screen whose item taps, close actions and done button all go to
 * DropDownListPresenter. On tablets the screen is transparent and a tap on the bound view closes
 * it. Elsewhere, the close icon in the toolbar closes it. The title is shown in the screen's own
 * toolbar, and the action bar is left untouched.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.View
import androidx.appcompat.app.ActionBar
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.tasks.R
import javax.inject.Inject

class DropDownListView @Inject constructor(@IsTablet val isTablet: Boolean) : DropdownSelectView<DropDownListPresenter>() {

    /**
     * Found from root on first use, so root must be set before the toolbar is first read.
     */
    private val toolbar by lazy { root.findViewById<ElberexToolbar>(com.elberex.core.R.id.toolbar) }

    override fun createAdapter(): CustomDropDownSelectAdapter {
        // Item taps go straight to the presenter.
        return CustomDropDownSelectAdapter(presenter)
    }
    /**
     * On tablets, transparency goes with the outside-tap close set up in bindView.
     */
    override fun isTransparent() = isTablet

    /**
     * Does nothing, so the activity's action bar is not changed; setTitle writes to the toolbar
     * instead.
     */
    override fun setActionBar(actionBar: ActionBar?) {
        return
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The decorator's predicate returns false for every pair of items.
        recyclerView.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _, _ -> false })
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener {
            presenter.onCloseScreen()
        }
        // On tablets only, a tap on the bound view closes the screen, the same as the close icon.
        if (isTablet) {
            view.setOnClickListener { presenter.onCloseScreen() }

        }

        // Done calls back() rather than onCloseScreen(), so the two exits can act differently in
        // the presenter.
        doneBtn.setOnClickListener {
            presenter.back()
        }
    }

    override fun isSwipeEnabled() = true

}
