/*
 * Shows a section header with its name, an arrow turned by the expanded state, and a count of
 * answered questions. A click on the row passes the expanded state and the row position to the
 * presenter's onExpandClick.
 */
package com.elberex.core.screens.personal_data.holders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.SectionHeader
import com.elberex.core.string

class PersonalDataExpandViewHolder(
    itemView: View,
    presenter: PersonalDataPresenter
) : PersonalDataBaseViewHolder(itemView, presenter) {

    private val name: TextView by lazy { itemView.findViewById(R.id.name) }
    private val arrow: AppCompatImageView by lazy { itemView.findViewById(R.id.arrow) }
    private val countView: TextView by lazy { itemView.findViewById(R.id.count) }

    init {
        itemView.setOnClickListener { presenter.onExpandClick(isExpanded, adapterPosition) }
    }

    /**
     * Told by the adapter after each bind; a section with no rows to open shows no arrow.
     */
    fun canExpand(canExpand: Boolean) {
        // INVISIBLE rather than GONE keeps the arrow's space, so the name and count don't shift
        // between sections.
        arrow.visibility = if (canExpand) View.VISIBLE else View.INVISIBLE
    }

    override fun refreshState(actualData: Any?) {
        with(actualData as SectionHeader) {
            // The view is qualified because inside with, a bare name would resolve to the header's
            // name.
            this@PersonalDataExpandViewHolder.name.text = this.name
            val count = questions.size
            arrow.rotation = if (isExpanded) 180f else 0f
            // A question counts as filled only when its value is neither null nor empty. With 2 of
            // 5 answered, the format string gets 2 and 5.
            val filled = questions.count { !it.value.value.isNullOrEmpty() }
            countView.text = itemView.context.string(R.string.common_d_from_d_text, filled, count)
        }
    }

}
