/*
 * Adds end-of-list reporting to VerificationAdapter, while holders are still created and bound
 * exactly as in the parent.
 */
package com.elberex.authorization.screens.verification

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class VerificationInfoAdapter(
        private val downScrollListener: OnDownScrollListener,
        val clickListener: OnComponentClickListener
) : VerificationAdapter(clickListener) {

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Fires each time the last row is bound, e.g. position 4 of 5 items. Rebinding that row,
        // or scrolling back to it, calls onScrollIsDown again.
        if (position == itemCount - 1) downScrollListener.onScrollIsDown()
    }
}
