/*
 * An Answer option the user can select, which also reports whether it is a correct choice.
 */
package com.elberex.certification.data.answers

interface ToggleAnswer : Answer {

    /**
     * Whether this option is a correct one, regardless of selection.
     */
    fun isCorrectVariant(): Boolean

    fun isSelected(): Boolean

    fun setSelected(isSelected: Boolean)

}
