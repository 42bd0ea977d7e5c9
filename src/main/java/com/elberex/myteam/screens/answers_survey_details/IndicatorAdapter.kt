/*
 * Keeps one Boolean flag per question and shows each flag as an indicator view whose isSelected
 * state matches it. create must run before select, because select writes into the flag list by
 * index and then tells RecyclerView which rows to rebind.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.inflate
import com.elberex.myteam.R

internal class IndicatorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val indicators = mutableListOf<Boolean>()
    private var lastSelectedPosition = -1

    fun select(position: Int) {
        // The previously selected flag is cleared before the new one is set. For example,
        // select(2) followed by select(4) leaves only position 4 true, and rows 2 and 4 are
        // rebound.
        if (lastSelectedPosition >= 0) {
            indicators[lastSelectedPosition] = false
            notifyItemChanged(lastSelectedPosition)
        }
        // position must fall within 0 until the size passed to the last create call; otherwise the
        // list throws IndexOutOfBoundsException.
        indicators[position] = true
        notifyItemChanged(position)
        lastSelectedPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = parent.inflate(R.layout.item_question_indicator)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount(): Int {
        return indicators.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.isSelected = indicators[position]
    }


    /**
     *  Создание индикаторов
     *  @param size - количество вопросов
     */
    fun create(size: Int) {
        indicators.clear()
        // A size of zero or less leaves the flag list empty, so the adapter shows no indicators.
        if (size > 0) {
            for(position in 0 until size) {
                indicators.add(position, false)
            }
        }
        notifyDataSetChanged()
    }
}
