package com.elberex.view

/**
 * Told when the user asks to synchronise results from the drawer.
 */
interface SyncClickListener {
    fun onSyncClick()
}
