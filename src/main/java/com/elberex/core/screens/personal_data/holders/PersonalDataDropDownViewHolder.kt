/*
 * Shows a question whose answer is picked from a fixed list. Tapping the field opens a
 * single-choice dialog of the question's available value names. Confirming stores the matching
 * value in the question, tells the presenter this row changed, then writes the chosen name back
 * into the field. The model keeps the value and the field shows its name; refreshState and the
 * dialog both go through updateTextValue to map one to the other.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

class PersonalDataDropDownViewHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter) {

    /*****CONTROLS****/
    private val input: AppCompatEditText by lazy { itemView.findViewById(R.id.input) }
    private val hint: TextView by lazy { itemView.findViewById(R.id.hint) }
    private val inputLayout: TextInputLayout by lazy { itemView.findViewById(R.id.input_layout) }


    /*****PROPERTIES****/
    val item: Question get() = actualData as Question

    init {
        input.setOnClickListener {
            // With no available values the tap does nothing, so an empty list never opens an empty
            // dialog.
            if (item.availableValues.isNotEmpty()) {
                val selectedValue =
                        item.availableValues.firstOrNull { it.value == item.value.value }
                val items = item.availableValues.map { it.name }
                // This is -1 when the stored value matches no option, for example when it is
                // unset, so the dialog opens with nothing checked.
                val selectedIndex =
                        items.indexOf(selectedValue?.name)
                var selectedItem: String? = selectedValue?.name ?: ""
                MaterialAlertDialogBuilder(itemView.context)
                        .setSingleChoiceItems(items.toTypedArray(), selectedIndex) { _, index ->
                            selectedItem = items[index]

                        }
                        .setPositiveButton(R.string.common_ok_text_caps) { _, _ ->
                            val value =
                                    item.availableValues.firstOrNull { it.name == selectedItem }
                            // Options are matched back by name, so with duplicate names the first
                            // one wins. If OK is pressed without a pick, the empty default matches
                            // no option with a non-empty name, and the value becomes null.
                            item.value.value = value?.value
                            // The model is updated before the presenter is notified, so the
                            // presenter sees the new answer.
                            presenter.updateQuestionAndNotifyHeader(adapterPosition)
                            updateTextValue()
                        }
                        .setNegativeButton(R.string.common_cancel_button, null)
                        .show()
            }
        }
    }

    private fun updateTextValue() {
        val selectedValue = item.availableValues.firstOrNull { it.value == item.value.value }
        input.setText(selectedValue?.name)
    }

    override fun refreshState(actualData: Any?) {
        if (item.hint.isNullOrEmpty()) hint.visibility = View.GONE
        else {
            deepLinkHandler.handle(hint, Html.fromHtml(item.hint))
            hint.visibility = View.VISIBLE
        }
        inputLayout.hint = item.name
        updateTextValue()
    }
}
