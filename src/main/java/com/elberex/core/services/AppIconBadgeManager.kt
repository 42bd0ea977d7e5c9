package com.elberex.core.services

/**
 * The number of unread items shown on the app's launcher icon; 0 clears it.
 */
interface AppIconBadgeManager {
    fun setCount(count: Int)
}
