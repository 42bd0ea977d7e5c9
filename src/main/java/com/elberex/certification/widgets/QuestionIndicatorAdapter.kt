/*
 * Feeds a RecyclerView of question indicators from integer status codes, one per item. setSize or
 * setItems replace the whole list and refresh everything, updateItem changes one entry, and the
 * holder turns each code into view flags via the companion arrays.
 */
package com.elberex.certification.widgets

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.certification.R
import com.elberex.core.inflate

class QuestionIndicatorAdapter : RecyclerView.Adapter<QuestionIndicatorHolder>() {

    private val items: MutableList<Int> = mutableListOf()

    companion object {
        // A code can sit in several arrays; -4 is in all three.
        val answered = arrayOf(-1, -2, -4)
        val correct = arrayOf(-1, -4, 0, -3)
        val hideAnswers = arrayOf(0, -4)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionIndicatorHolder {
        return QuestionIndicatorHolder(parent.inflate(R.layout.item_question_indicator))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: QuestionIndicatorHolder, position: Int) {
        holder.updateStatus(items[position])
    }

    fun setItems(items: List<Int>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setSize(size: Int) = setItems(Array(size) { 0 }.toList())

    fun updateItem(position: Int, status: Int) {
        // Out-of-range positions are ignored, and an unchanged code skips the rebind.
        if (items.size > position) {
            val changed = items[position] != status
            items[position] = status
            if (changed) {
                notifyItemChanged(position)
            }
        }
    }
}
