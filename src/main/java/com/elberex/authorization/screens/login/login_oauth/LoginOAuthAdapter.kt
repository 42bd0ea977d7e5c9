/*
 * Extends the common login adapter with two row kinds. Rows carrying IsHelpComponent get view type
 * 4 and an AuthHelpViewHolder. Spec rows requested through getSpecViewHolder get an AuthViewHolder
 * inflated from the OAuth layout. getItemViewType and onCreateViewHolder must agree on
 * HELP_SPEC_TYPE, and both holders share the one listener passed in.
 */
package com.elberex.authorization.screens.login.login_oauth

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginOAuthAdapter(private val listener: OnComponentClickListener) : CommonLoginAdapter() {

    companion object{
        /**
         * Must stay distinct from every type the base adapter returns, or help rows and other rows
         * would share holders.
         */
        const val HELP_SPEC_TYPE = 4
    }

    override fun getSpecViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_oauth)
        return AuthViewHolder(view, listener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    override fun getItemViewType(position: Int): Int {
        // The help check runs first, so an item with IsHelpComponent never reaches the base
        // classification.
        return if (getItem(position).contains(IsHelpComponent)) HELP_SPEC_TYPE else super.getItemViewType(position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> = if (type == HELP_SPEC_TYPE) {
        val view = inflateView(parent, R.layout.item_login_help)
        AuthHelpViewHolder(view, listener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    } else {
        // Every non-help type, including the spec type, is left to the base adapter.
        super.onCreateViewHolder(parent, type, presenter)
    }
}
