package com.elberex.core.navigation

/**
 * Opens the blocking message screen (a message the user must read before going on).
 */
interface BlockingMessageShowListener {
    fun startBlockingMessageScreen()
}
