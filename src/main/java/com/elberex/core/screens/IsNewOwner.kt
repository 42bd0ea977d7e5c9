package com.elberex.core.screens

/**
 * A screen that counts its new items and reports the count to the listener it is given.
 */
interface IsNewOwner {
    fun setIsNewListener(listener: IsNewListener)
}
