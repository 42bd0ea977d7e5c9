/*
 * Shows one text option of a multiple-choice question. Tapping it flips the option's selection in
 * the model and reports the new state. Binding pushes the holder's selection into the model, then
 * sets the title and styles it through applyViewState with the correctness flag given at creation.
 */
package com.elberex.certification.widgets.answers.mcq

import android.view.View
import android.widget.TextView

import com.elberex.certification.R
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.widgets.answers.AnswersViewHolder
import com.elberex.certification.widgets.answers.SelectionListener

class McqViewHolder(view: View, listener: SelectionListener<Item>, private val isQuestionCorrect : Boolean) :
    AnswersViewHolder<Item>(view) {

    private val answer: TextView = view.findViewById(R.id.title)

    init {
        answer.setOnClickListener {
            (actualItem as McqAnswer).let { item ->
                item.setSelected(!isSelected)
                listener.onSelect(item, absoluteAdapterPosition, !isSelected)
            }
        }
    }

    override fun update(item: Item) {
        (item as? McqAnswer)?.let { data ->
            data.setSelected(isSelected)
            answer.text = data.answer
            applyViewState(answer, isQuestionCorrect)
        }
    }
}
