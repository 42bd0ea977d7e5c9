/*
 * Binds a phone question row of the personal data list to its Question. refreshState shows the
 * hint, label and stored value. A watcher registered once in init pushes each text change into the
 * Question and tells the presenter which adapter position changed.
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

class PersonalDataPhoneHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {
    private val generalTextLayout: TextInputLayout by lazy { itemView.findViewById<TextInputLayout>(R.id.general_text_layout) }
    private val generalText: AppCompatEditText by lazy { itemView.findViewById(R.id.general_text) }
    private val hint: TextView by lazy { itemView.findViewById(R.id.hint) }

    init {
        // The plain number class is used here, not a phone class, so the keyboard offers digits.
        generalText.inputType = InputType.TYPE_CLASS_NUMBER
        generalText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Also triggered by setText during refreshState, so each bind echoes the stored value
            // back and notifies the presenter.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }
        },
        )
    }

    /**
     * Recomputed on each read, so the watcher writes to the currently bound Question; a
     * non-Question item makes the cast throw.
     */
    private val item get() = getActualData() as Question

    override fun refreshState(actualData: Any?) {
        val hintText = item.hint
        // Null and "" are both treated as no hint and hide the view.
        if (hintText.isNullOrEmpty()) {
            hint.visibility = View.GONE
        } else {
            // The raw hint is parsed as HTML and passed with the TextView to deepLinkHandler
            // before the view becomes visible.
            deepLinkHandler.handle(hint, Html.fromHtml(item.hint))
            hint.visibility = View.VISIBLE
        }
        generalTextLayout.hint = item.name
        generalText.setText(item.value.value)
    }
}
