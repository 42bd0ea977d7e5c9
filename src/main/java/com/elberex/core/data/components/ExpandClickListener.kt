package com.elberex.core.data.components

/**
 * Told when a group header is clicked; expanded is the state before the click.
 */
interface ExpandClickListener {
    fun onExpandClick(expanded: Boolean, position: Int)
}
