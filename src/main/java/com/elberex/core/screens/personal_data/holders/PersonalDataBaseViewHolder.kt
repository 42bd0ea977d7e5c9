/*
 * Base for personal-data rows: it mirrors an error flag onto the row view and, when the row has a
 * general_text field, hands the row's position and bound data to the presenter each time that
 * field loses focus.
 */
package com.elberex.core.screens.personal_data.holders

import android.view.View
import android.widget.EditText

import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder

abstract class PersonalDataBaseViewHolder(
    itemView: View,
    presenter: PersonalDataPresenter
) : ExpandableViewHolder<PersonalDataPresenter>(itemView, presenter) {
    var error = false
        set(value) {
            field = value
            // The row's activated state follows the flag, so state-based styling can react to it.
            itemView.isActivated = value
        }

    init {
        // Nullable because a subclass layout may not contain this view, in which case no listener
        // is set.
        val editText: EditText? = itemView.findViewById(R.id.general_text)
        editText?.apply {
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    presenter.onFocusCleared(adapterPosition, actualData)
                }
            }
        }
    }
}
