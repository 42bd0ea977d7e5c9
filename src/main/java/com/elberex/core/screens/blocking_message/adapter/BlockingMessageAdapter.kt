/*
 * Each blocking-message item is bound by a BlockingMessageViewHolder that receives both listeners
 * given to this adapter, so component clicks and deeplink taps from every item reach the same two
 * callbacks.
 */
package com.elberex.core.screens.blocking_message.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class BlockingMessageAdapter(
        private val clickListener: OnComponentClickListener,
        private val onDeeplinkClickListener: OnDeeplinkClickListener,
) : ComponentAdapter() {

    /**
     * The type and presenter arguments are not used, and a new holder with freshly inflated views
     * is built on each call.
     */
    override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int,
            presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Each item of this list is shown with the same blocking-message layout.
        return BlockingMessageViewHolder(
                itemView = inflateView(parent, R.layout.item_blocking_message),
                clickListener = clickListener,
                deeplinkClickListener = onDeeplinkClickListener,
        )
    }
}
