/*
 * Builds message rows for a component list: every view type inflates one item layout into a
 * MessageComponentViewHolder that shares the adapter's click listener, and ids are declared stable
 * so rows can be matched across updates.
 */
package com.elberex.message_chat.screens.messages

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MessagesComponentAdapter(
    val listener: OnComponentClickListener
) : ComponentAdapter() {

    init {
        // Stable ids rely on getItemId giving each item a constant id, falling back to the base
        // adapter's id without IdComponent.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The type argument is ignored here.
        val layout = inflateView(parent, R.layout.item_message_component)

        return MessageComponentViewHolder(layout, listener)
    }

    // Stable ids come from the item's IdComponent when it has one.
    override fun getItemId(position: Int): Long =
        (items[position].data.get(IdComponent::class.java) as? IdComponent)?.id?.toLong()
            ?: super.getItemId(position)

    companion object {
        const val OnCardTagClick = "on_card_tag_click"
    }
}
