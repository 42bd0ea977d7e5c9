/*
 * Replaces the dropdown select adapter's holder creation so that rows use this module's holders.
 * Checkbox and radio view types get CheckBoxViewHolder and RadioButtonViewHolder, and any other
 * type gets the default clickable item holder. Each holder receives the adapter's listener, so
 * toggles flow back to whatever listener was passed in.
 */
package com.elberex.tasks.screens.process.dropdown_list

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.dropdown_select_screen.DefaultItemViewHolder
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectAdapter
import com.elberex.core.screens.dropdown_select_screen.DropdownSelectPresenter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenData
import com.elberex.screens.ScreenRouter
import com.elberex.screens.ScreenViewController
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CustomDropDownSelectAdapter(listener: OnComponentClickListener) :
    DropdownSelectAdapter(listener) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {

        // The view type constants belong to DropdownSelectPresenter. The layouts resolve through
        // the core module's R class imported above.
        return when (viewType) {
            DropdownSelectPresenter.TYPE_CHECKBOX -> {
                val view = inflateView(parent, R.layout.dsl_checkbox)
                 CheckBoxViewHolder(view, listener)
            }
            DropdownSelectPresenter.TYPE_RADIO -> {
                val view = inflateView(parent, R.layout.dsl_radiobutton)
                RadioButtonViewHolder(view, listener)
            }
            else -> {
                val view = inflateView(parent, R.layout.item_form_value_clickable)
                DefaultItemViewHolder(view, listener)
            }
        }
    }
}
