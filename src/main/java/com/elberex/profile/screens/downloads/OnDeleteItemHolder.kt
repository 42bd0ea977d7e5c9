package com.elberex.profile.screens.downloads

/**
 * Told when the row at [position] of the downloads list is swiped away.
 */
interface OnDeleteItemHolder {
    fun onDeleteItem(position: Int)
}
