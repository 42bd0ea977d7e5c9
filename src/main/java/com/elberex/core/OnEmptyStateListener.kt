package com.elberex.core

/**
 * Told when a list screen becomes empty (true) or shows items again (false).
 */
fun interface OnEmptyStateListener {
    fun onStateChanged(isEmpty: Boolean)
}
