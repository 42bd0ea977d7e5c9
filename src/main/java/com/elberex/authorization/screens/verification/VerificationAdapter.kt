/*
 * Creates the verification screen's row holders, choosing each one by the typeId in the item's
 * TypeIdComponent. The input and skip holders share the adapter's click listener, so their user
 * actions reach one place. Title and password-rule rows get no listener.
 */
package com.elberex.authorization.screens.verification

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.adapters.component_holders.TitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class VerificationAdapter(private val clickListener: OnComponentClickListener) : ComponentAdapter() {


    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int, presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {

        // view type ids: 1 title, 2 text input, 3 skip button, 5 password rules
        return when (type) {
            1 -> TitleHolder(
                    inflateView(parent, R.layout.item_verification_title))
            2 -> InputTextHolder(
                    inflateView(parent, R.layout.item_verification_text_input),
                    clickListener)
            3 -> SkipButtonHolder(
                    inflateView(parent, R.layout.item_verification_skip_button),
                    clickListener
            )
            5 -> PasswordRulesHolder(
                    inflateView(parent, R.layout.item_verification_password_rules))

            else -> EmptyComponentHolder(
                    inflateView(parent, R.layout.item_empty)
            )

        }
    }

    override fun getItemViewType(position: Int): Int {
        // Items without a TypeIdComponent get 0, which has no branch in onCreateViewHolder. Those
        // rows, like 4 and any other unlisted id, become an EmptyComponentHolder.
        return (getItem(position).data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0
    }

}
