/*
 * A text option for multiple-choice questions, correct by default.
 */
package com.elberex.certification.data.answers

class McqAnswer @JvmOverloads constructor(
    val id: Int,
    val answer: String?,
    val isCorrectAnswer: Boolean = true
) : ToggleAnswer {

    private var isSelected: Boolean = false

    override fun isSelected(): Boolean {
        return isSelected
    }

    override fun setSelected(isSelected: Boolean) {
        this.isSelected = isSelected
    }

    override fun isCorrectVariant(): Boolean {
        return isCorrectAnswer
    }

    /**
     * Example: a wrong option (false) left unselected gives false == false, which is true;
     * selecting it gives false.
     */
    override fun isCorrect(): Boolean {
        return isSelected() == isCorrectAnswer
    }

    override fun isAnswered(): Boolean {
        return isSelected()
    }

}
