/*
 * Supplies the adapter for the multiple-login list. It reuses the common login adapter and makes
 * every row a TypeAuthViewHolder that reports clicks to the given listener.
 */
package com.elberex.authorization.screens.login.multiple_login

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.CommonLoginAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MultipleLoginAdapter(
    val listener: OnComponentClickListener,
) : CommonLoginAdapter() {

    /**
     * Type and presenter are not used, so every row is inflated from item_auth_type, whatever its
     * view type.
     */
    override fun getSpecViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return TypeAuthViewHolder(
            inflateView(parent, R.layout.item_auth_type),
            listener
        ) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

}
