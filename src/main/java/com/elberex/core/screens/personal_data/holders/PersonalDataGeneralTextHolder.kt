/*
 * Shows one free-text question as a text input whose floating label is the question name. An
 * optional hint is rendered from HTML through the deep-link handler. Every edit writes the text
 * straight into the question's value and reports the holder's position to the presenter.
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

class PersonalDataGeneralTextHolder(itemView: View, presenter: PersonalDataPresenter, private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {

    /**
     * generalText is first used in init, so it resolves at construction; the other two views
     * resolve on the first refreshState.
     */
    private val generalText: AppCompatEditText by lazy { itemView.findViewById<AppCompatEditText>(R.id.general_text) }
    private val generalTextLayout: TextInputLayout by lazy { itemView.findViewById<TextInputLayout>(R.id.general_text_layout) }
    private val hint: TextView by lazy { itemView.findViewById<TextView>(R.id.hint) }

    init {
        generalText.inputType = InputType.TYPE_CLASS_TEXT
        generalText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // adapterPosition is read at each change, so the presenter gets the holder's
                // current position even after the holder is rebound.
                item.value.value = text.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }
        })
    }

    private val item: Question
        get() = getActualData() as Question

    override fun refreshState(actualData: Any?) {
        val item = item
        hint.apply {
            if (item.hint.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                deepLinkHandler.handle(this, Html.fromHtml(item.hint))
                visibility = View.VISIBLE
            }
        }
        generalTextLayout.hint = item.name
        // setText fires the watcher registered in init, so every refresh also writes the same text
        // back and notifies the presenter.
        generalText.setText(item.value.value)
    }


}
