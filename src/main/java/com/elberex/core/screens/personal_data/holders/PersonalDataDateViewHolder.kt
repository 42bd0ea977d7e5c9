/*
 * Shows a date question as an input that opens a date picker when tapped. The picker starts on
 * today and rejects later dates. A chosen date replaces the bound Question's value with a
 * DateLongValue, asks the presenter to update the question and its header, and rewrites the text.
 * refreshState fills the hint and label and redraws whatever date is stored.
 */
package com.elberex.core.screens.personal_data.holders

import android.app.DatePickerDialog
import android.text.Html
import android.view.View
import android.widget.DatePicker
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.DateLongValue
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.textfield.TextInputLayout

import java.util.Calendar

class PersonalDataDateViewHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {
    /**
     * Each pick builds a fresh DateLongValue rather than editing the old one; the month arrives
     * zero-based from the picker.
     */
    var dateListener = DatePickerDialog.OnDateSetListener { _: DatePicker, year: Int, month: Int, dayOfMonth: Int ->
        val date = DateLongValue()
        date.year = year
        date.month = month
        date.day = dayOfMonth
        date.setValue(year, month, dayOfMonth)
        item.value = date
        presenter.updateQuestionAndNotifyHeader(adapterPosition)
        updateDateText()
    }

    private val input: AppCompatEditText
            by lazy { itemView.findViewById(R.id.input) }

    private val hint: TextView
            by lazy { itemView.findViewById(R.id.hint) }

    private val inputLayout: TextInputLayout
            by lazy { itemView.findViewById(R.id.input_layout) }

    init {
        input.setOnClickListener { input ->
            val calendar = Calendar.getInstance()
            val dateDialog = DatePickerDialog(
                itemView.context,
                dateListener,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
            )
            // Capping maxDate at the current instant blocks selection of future dates.
            dateDialog.datePicker.maxDate = calendar.timeInMillis
            dateDialog.show()
        }
    }

    val item: Question
        get() = actualData as Question

    val itemValue: DateLongValue
        get() = item.value as DateLongValue

    private fun updateDateText() {
        (item.value as? DateLongValue)?.apply {
            // month + 1 turns the zero-based picker month into the 1 to 12 shown, with day and
            // month padded to two digits.
            input.setText(String.format("%02d.%02d.%d", day, month + 1, year))
        } ?: run {
            // Any value that is not a DateLongValue, including the default plain Value, clears the
            // field.
            input.setText(null)
        }
    }

    override fun refreshState(actualData: Any?) {
        if (item.hint.isNullOrEmpty()) {
            hint.visibility = View.GONE
        } else {
            // The hint is parsed as HTML and passed to deepLinkHandler together with the hint
            // view.
            deepLinkHandler.handle(hint, Html.fromHtml(item.hint))
            hint.visibility = View.VISIBLE
        }
        inputLayout.hint = item.name
        updateDateText()
    }
}
