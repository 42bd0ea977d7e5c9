/*
 * Maps a status code onto the item view's selected, activated and enabled flags; for example 0
 * gives not selected, activated and enabled.
 */
package com.elberex.certification.widgets

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class QuestionIndicatorHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun updateStatus(status: Int) {
        itemView.isSelected = status in QuestionIndicatorAdapter.answered
        itemView.isActivated = status in QuestionIndicatorAdapter.correct
        itemView.isEnabled = status in QuestionIndicatorAdapter.hideAnswers
    }

}
