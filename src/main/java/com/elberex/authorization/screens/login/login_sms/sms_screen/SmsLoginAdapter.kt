/*
 * Creates view holders for the SMS login list: each requested type inflates item_sms_login into an
 * SmsLoginViewHolder that forwards clicks to the given listener.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SmsLoginAdapter(val listener: OnComponentClickListener) : CommonLoginAdapter() {

    override fun getSpecViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The cast widens the specific holder to the generic type that the base adapter declares.
        return SmsLoginViewHolder(
            inflateView(parent, R.layout.item_sms_login),
            listener) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

}
