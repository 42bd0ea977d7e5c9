package com.elberex.core.screens.blocking_message.adapter

import com.elberex.core.data.ComponentData

/**
 * Told when a link in a blocking message is tapped; isLast is true for the last message shown.
 */
interface OnDeeplinkClickListener {
    fun onDeeplinkClick(data: ComponentData, isLast: Boolean)
}
