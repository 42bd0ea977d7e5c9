/*
 * Shows one drag-and-drop question page: the title, an optional description, and one DndViewHolder
 * row for each answer item. Each row's right part is moved into a separate answers column. While
 * answers are hidden, the answer views are shuffled between the rows' right slots, and answers the
 * user already placed are restored. The holder listens to its rows and passes each event on to the
 * answers listener, plus a question-level event for DnD answers.
 */
package com.elberex.certification.widgets.pager.dnd

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.certification.R
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.DndAnswer
import com.elberex.certification.data.answers.Item
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener
import com.elberex.certification.widgets.answers.dnd.DndViewHolder
import com.elberex.certification.widgets.pager.QuestionListener

import java.util.Collections
import java.util.Stack

internal class DndPagerViewHolder(
    view: View,
    questionListener: QuestionListener?,
    listener: SelectionListener<Item>?
) : AnswersViewHolder<Question<*>>(view), SelectionListener<Item> {
    private val title: TextView
    private val questionListener: QuestionListener?
    private val listener: SelectionListener<Item>?
    private val answersContainer: ViewGroup
    private val dndContainer: ViewGroup
    private val description: TextView

    override fun update(item: Question<*>) {
        title.text = item.title
        val desc: CharSequence? = item.description
        // A null or empty description hides the field completely.
        if(TextUtils.isEmpty(desc)){
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = item.description
        }

        fillDndContainer(dndContainer, answersContainer, item.items)
    }

    private fun fillDndContainer(
        container: ViewGroup,
        answersContainer: ViewGroup,
        items: List<Item>
    ) {
        container.removeAllViews()
        val inflater = LayoutInflater.from(container.context)
        val answers = Stack<View>()
        val containers = Stack<ViewGroup>()
        val rows = ArrayList<DndViewHolder>()
        // Both containers are cleared on every bind, so rows from an earlier question never
        // remain.
        answersContainer.removeAllViews()
        for (item in items) {
            val view = inflater.inflate(R.layout.item_dnd, container, false)
            // childCount is read before the row is added, so rows get the indices 0, 1, 2 and so
            // on in item order.
            val answersViewHolder = DndViewHolder(
                view,
                this, container.childCount,
                actualItem?.isCorrect() == true
            )
            // Every item must be a DndAnswer, or this cast throws.
            answersViewHolder.setItem(item as DndAnswer, isShowAnswers)
            rows.add(answersViewHolder)
            // The answer view is detached but its slot is remembered. The two stacks grow
            // together, so the shuffle below always has exactly one answer for each slot.
            if (!isShowAnswers) {
                val rightContainer: ViewGroup = answersViewHolder.rightContainer
                val answerView: View = answersViewHolder.answer
                rightContainer.removeView(answerView)
                containers.add(rightContainer)
                answers.add(answerView)
            }
            // The right part is moved out of the row layout into the separate answers column, in
            // the same order as the rows.
            val rightView: View = view.findViewById(R.id.right)
            (rightView.parent as ViewGroup).removeView(rightView)
            container.addView(view)
            answersContainer.addView(rightView)
        }
        if (!isShowAnswers) {
            // Redistribute the detached answers randomly among the right-side slots
            Collections.shuffle(answers)
            // The slots are filled in row order, taking answers from the top of the shuffled
            // stack.
            for (containerGroup in containers) {
                containerGroup.addView(answers.pop())
            }
            // An answer the user has already placed goes back into the empty slot of a row that
            // has it recorded, so the page shows what is recorded after a new bind.
            for (row in rows) {
                rows.firstOrNull {
                    it.leftContainer.childCount == 0 && it.actualItem?.userAnswer != null &&
                        it.actualItem?.userAnswer == row.actualItem?.answer
                }?.let { row.placeIn(it) }
            }
        }
    }

    override fun onSelect(item: Item, position: Int, selected: Boolean) {
        // Nothing is sent if no question is bound to this page.
        val question = actualItem ?: return
        if (listener != null) {
            listener.onSelect(item, position, selected)
        }
        val index: Int = absoluteAdapterPosition
        if (item is DndAnswer) {
            if (questionListener != null) {
                // For DnD answers the page also reports whether that answer is now answered.
                // QuestionAdapter uses this to set the page's selection.
                questionListener.onSelect(question, index, item.isAnswered())
            }
        }
    }

    init {
        title = view.findViewById(R.id.title)
        answersContainer = view.findViewById(R.id.answers_container)
        dndContainer = view.findViewById(R.id.dnd_container)
        description = view.findViewById(R.id.description)
        this.questionListener = questionListener
        this.listener = listener
    }
}
