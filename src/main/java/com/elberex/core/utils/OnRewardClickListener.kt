package com.elberex.core.utils

/**
 * Told by a reward row that its item has changed and needs to be shown again.
 */
interface OnRewardClickListener {
    fun updateItem()
}
