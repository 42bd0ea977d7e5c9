/*
 * Maps each help-screen item to a row holder by the number in its TypeIdComponent: 1 gives a title
 * holder, 6 a plain text holder and 7 a text-with-icon holder, and any other id gives an empty
 * holder. The TYPE_ constants are the strings LoginHelpInteractor puts into TypeStringComponent to
 * tell the icon rows apart.
 */
package com.elberex.authorization.screens.login_help

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.screens.common.holders.TitleHolder
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LoginHelpAdapter(val clickListener: OnComponentClickListener) : ComponentAdapter() {

    companion object {
        const val TYPE_PASSWORD = "password"
        const val TYPE_PHONE = "phone"
        const val TYPE_CHAT = "chat"
        const val TYPE_EMAIL = "email"
        const val TYPE_FAQ = "faq"
        const val TYPE_TELEGRAM = "telegram"
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val holder = when (viewType) {
            1 -> TitleHolder(inflateView(parent, R.layout.item_verification_title))
            6 -> TextHolder(inflateView(parent, R.layout.item_text))
            // Only this holder receives the click listener, so title and text rows do not react to
            // taps.
            7 -> TextWithIconHolder(inflateView(parent, R.layout.item_text_with_icon), clickListener)
            else -> EmptyComponentHolder(inflateView(parent, R.layout.item_empty))
        }

        // The branches produce different holder types, so the result is cast to the type the base
        // adapter expects.
        @Suppress("UNCHECKED_CAST")
        return holder as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
    }

    override fun getItemViewType(position: Int): Int {
        // Items without a TypeIdComponent get 0, which falls through to the empty holder.
        return (getItem(position).data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId ?: 0
    }
}
