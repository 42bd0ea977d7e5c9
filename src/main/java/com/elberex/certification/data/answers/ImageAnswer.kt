/*
 * An image option the user can toggle, which wraps its image in an ImagePreview item when it is
 * constructed.
 */
package com.elberex.certification.data.answers

import com.elberex.commonresources.data.api.Image

class ImageAnswer(
    val id: Int,
    image: Image?,
    val isCorrectAnswer: Boolean
) : ToggleAnswer {

    private var isSelected: Boolean = false

    val imagePreview = ImagePreview(image)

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
     * True when the selection matches the option: selecting a correct image and leaving a wrong
     * one unselected both count as correct.
     */
    override fun isCorrect(): Boolean {
        return isSelected() == isCorrectAnswer
    }

    /**
     * Selection is the only input that counts as answering.
     */
    override fun isAnswered(): Boolean {
        return isSelected()
    }

}
