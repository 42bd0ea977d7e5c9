/*
 * Binds one numeric question row of the personal data list to its Question. refreshState copies
 * the Question's hint, name and value into the views. A text watcher, attached once in init,
 * writes each change back into the Question's value and asks the presenter to update by adapter
 * position.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.textfield.TextInputLayout

class PersonalDataNumberHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {
    private val generalText: AppCompatEditText by lazy { itemView.findViewById<AppCompatEditText>(R.id.general_text) }
    private val generalTextLayout: TextInputLayout by lazy { itemView.findViewById<TextInputLayout>(R.id.general_text_layout) }
    private val hint: TextView by lazy { itemView.findViewById<TextView>(R.id.hint) }
    /**
     * Evaluated again on each access, so it follows whatever getActualData returns after
     * rebinding; the cast throws ClassCastException if that data is not a Question.
     */
    private val item get() = getActualData() as Question
    init {
        generalText.inputType = InputType.TYPE_CLASS_NUMBER
        generalText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This also fires for the setText in refreshState, so binding writes the same
                // value back and notifies the presenter once more.
                item.value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
    }

    override fun refreshState(actualData: Any?) {
        with(item) {
            this@PersonalDataNumberHolder.hint.apply {
                // A null or empty hint hides the view completely instead of leaving a blank line.
                if (this@with.hint.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    // The hint is parsed as HTML and passed to deepLinkHandler together with the
                    // TextView that shows it; the view is made visible only after that.
                    deepLinkHandler.handle(this, Html.fromHtml(this@with.hint))
                    visibility = View.VISIBLE
                }
            }
            generalTextLayout.hint = this@with.name
            generalText.setText(this@with.value.value)
        }
    }
}
