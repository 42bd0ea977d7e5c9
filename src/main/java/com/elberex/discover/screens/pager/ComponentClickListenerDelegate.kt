package com.elberex.discover.screens.pager

import com.elberex.core.data.components.OnComponentClickListener

/**
 * A page that hands the clicks it does not handle itself (tags) on to the pager.
 */
interface ComponentClickListenerDelegate {
    fun setListener(onComponentClickListener: OnComponentClickListener)
}
