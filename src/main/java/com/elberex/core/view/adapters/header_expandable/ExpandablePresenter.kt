package com.elberex.core.view.adapters.header_expandable

/**
 * Told when the header of a group is clicked; position is the header's adapter position.
 */
interface ExpandablePresenter {
    fun onExpandClick(category: Category, position: Int)
}
