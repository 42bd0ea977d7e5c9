/*
 * Callback told which item at which position was selected or deselected.
 */
package com.elberex.certification.widgets.answers

interface SelectionListener<in T> {

    fun onSelect(item: T, position: Int, isSelected: Boolean)

}
