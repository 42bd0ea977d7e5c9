/*
 * Maps each answer model to a row type and holder, keeps the adapter's selection in step with the
 * models, and acts as the SelectionListener for every holder it creates. Holders report taps to
 * onSelect, which keeps only one choice unless multipleAnswers is set, then forwards the event to
 * the optional questionListener. Both setMultipleAnswers and setQuestionCorrect are read in
 * onCreateViewHolder, so they only affect holders created afterwards.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.ViewGroup

import com.elberex.certification.R
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.Result
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.BaseCertificationAdapter
import com.elberex.certification.widgets.answers.EmptyViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

class McqAnswersAdapter(private val questionListener: SelectionListener<Item>?) :
    BaseCertificationAdapter<AnswersViewHolder<Item>, Item>(),
    SelectionListener<Item> {

    /**
     * View-type ids returned by getItemViewType and matched in onCreateViewHolder; any other id
     * yields an EmptyViewHolder.
     */
    companion object {
        const val TYPE_MCQ = 1
        const val TYPE_IMAGE_PREVIEW = 2
        const val TYPE_COMMENT = 3
        const val TYPE_IMAGE = 4
        const val TYPE_RESULT = 5
    }

    /**
     * Passed by value into MCQ and image holders when they are created, so each holder keeps the
     * value it was built with.
     */
    private var isQuestionCorrect: Boolean = false
    private var multipleAnswers: Boolean = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AnswersViewHolder<Item> {
        return when (viewType) {
            TYPE_MCQ -> McqViewHolder(
                inflate(
                    parent,
                    if (multipleAnswers) R.layout.item_mcq_multiple else R.layout.item_mcq
                ),
                this, isQuestionCorrect
            )
            TYPE_IMAGE_PREVIEW -> ImagePreviewViewHolder(
                inflate(
                    parent,
                    R.layout.item_image_preview
                ), this
            )
            TYPE_COMMENT -> CommentViewHolder(inflate(parent, R.layout.item_comment), this)
            TYPE_IMAGE -> ImageViewHolder(
                inflate(
                    parent,
                    if (multipleAnswers) R.layout.item_image_multiple else R.layout.item_image
                ),
                this, isQuestionCorrect
            )
            TYPE_RESULT -> ResultViewHolder(inflate(parent, R.layout.item_result), this)
            else -> EmptyViewHolder(parent.context)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is McqAnswer -> {
                TYPE_MCQ
            }
            is ImagePreview -> {
                TYPE_IMAGE_PREVIEW
            }
            is CommentAnswer -> {
                TYPE_COMMENT
            }
            is ImageAnswer -> {
                TYPE_IMAGE
            }
            is Result -> {
                TYPE_RESULT
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    /**
     * Selection is rebuilt from the models: first cleared, then each ToggleAnswer whose
     * isSelected() is true is marked at its index.
     */
    override fun setItems(items: List<Item>) {
        clearSelection()

        super.setItems(items)

        for ((index, item) in items.withIndex()) {
            if (item is ToggleAnswer) {
                if (item.isSelected()) {
                    setSelected(index, true)
                }
            }
        }

    }

    fun setMultipleAnswers(multipleAnswers: Boolean) {
        this.multipleAnswers = multipleAnswers
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // Read before any change, so the final redraw happens only when this row's state actually
        // flips.
        val wasSelected = isSelected(position)

        if (isAnswersEnabled && item is ToggleAnswer) {
            // Worked case for single choice: row 1 is selected and row 3 is tapped. Row 1 is
            // remembered, the selection is cleared and row 1 is redrawn. Row 3 is then marked and,
            // since it was unselected before, redrawn too. Deselecting a row never clears the
            // others.
            if (selected && !multipleAnswers) {
                val selectedItems = selectedItems
                clearSelection()
                for (index in selectedItems) {
                    if (position != index) {
                        notifyItemChanged(index)
                    }
                }
            }
            setSelected(position, selected)
        }

        // Forwarded for every item type, even when isAnswersEnabled is false or the item is not a
        // ToggleAnswer.
        questionListener?.onSelect(item, position, selected)

        if (wasSelected != selected) {
            notifyItemChanged(position)
        }
    }

    fun setQuestionCorrect(isQuestionCorrect: Boolean) {
        this.isQuestionCorrect = isQuestionCorrect
    }
}
