/*
 * Supplies the list adapter for the SMS phone-login screen. Each view holder it creates is a
 * PhoneLoginViewHolder over the item_phone_login layout. Each holder is wired to the click
 * listener given at construction.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

internal class PhoneLoginAdapter(
        val listener: OnComponentClickListener
) : CommonLoginAdapter() {

    /**
     * Type and presenter are ignored, so every row gets the same holder. The cast widens the
     * holder's generic type to the one the base signature declares.
     */
    override fun getSpecViewHolder(parent: ViewGroup,
                                   type: Int,
                                   presenter: Presenter<*, *, *, *>)
            : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            PhoneLoginViewHolder(inflateView(parent, R.layout.item_phone_login), listener)
                    as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
}
