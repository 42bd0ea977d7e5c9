package com.elberex.certification.widgets.answers.dnd

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.certification.R
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

class DndViewHolder(view: View,
                    listener: SelectionListener<Item>?,
                    private val positionIndex: Int,
    private val isQuestionCorrect: Boolean) : AnswersViewHolder<DndAnswer>(view) {

    private val question: TextView = view.findViewById(R.id.title)
    val answer: TextView = view.findViewById(R.id.answer)
    val leftContainer: ViewGroup = view.findViewById(R.id.left)
    val rightContainer: ViewGroup = view.findViewById(R.id.right)

    private var dragContent: DndDragItem? = null

    init {
        leftContainer.setOnDragListener(object : DndAnswerContainerDragListener() {

            override fun onDragEnded(item: DndDragItem) {
                this@DndViewHolder.actualItem?.let {
                    // The previous slot's answer is cleared so one answer is never recorded in two
                    // rows.
                    item.container?.userAnswer = null
                    item.container = this@DndViewHolder.actualItem

                    it.userAnswer = item.answer.answer

                    listener?.onSelect(it, positionIndex, true)
                }
            }

        })

        rightContainer.setOnDragListener(object : DndAnswerContainerDragListener() {

            override fun onDragEnded(item: DndDragItem) {
                // Dropping back on the right side returns the answer to the pool and reports it as
                // deselected.
                item.container?.userAnswer = null
                item.container = null

                listener?.onSelect(item.answer, positionIndex, false)
            }

        })

        answer.setOnTouchListener(object : DndInitialTouchListener() {

            override fun getDragContent(): DndDragItem? {
                return dragContent
            }

        })
    }

    /**
     * Puts this row's answer into the slot of [row], which has it recorded, as a drop there does:
     * the page makes new rows on each of its binds, and a later drag then clears that row.
     */
    fun placeIn(row: DndViewHolder) {
        (answer.parent as ViewGroup).removeView(answer)
        row.leftContainer.addView(answer)
        dragContent?.container = row.actualItem
    }

    override fun update(item: DndAnswer) {
        // The drag payload is built with the row, which the page makes on each of its binds; an
        // answer already placed gets its slot from placeIn.
        dragContent = DndDragItem(answer, item)

        applyViewState(answer, isQuestionCorrect)

        this.question.text = item.question

        if (isShowAnswers) {
            rightContainer.removeAllViews()

            // In review mode the answer view is moved into the left slot and shows the user's
            // answer instead of the option text.
            leftContainer.addView(this.answer)
            this.answer.text = item.userAnswer
        }
        else {
            this.answer.text = item.answer
        }
    }

}
