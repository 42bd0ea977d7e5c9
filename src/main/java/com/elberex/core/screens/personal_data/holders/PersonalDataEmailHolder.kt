/*
 * Edits a question's answer as email-style text. Every change to the field is written straight
 * into the question's value and reported to the presenter with this row's position. refreshState
 * fills the field label, the optional hint and the current text from the question. Because setText
 * in refreshState also fires onTextChanged, each refresh writes the same text back and notifies
 * the presenter once more.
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

class PersonalDataEmailHolder(
    itemView: View,
    presenter: PersonalDataPresenter,
    private val deepLinkHandler: DeepLinkHandler
) : PersonalDataBaseViewHolder(itemView, presenter){
    /*******CONTROLS*****/
    private val hint: TextView by lazy { itemView.findViewById(R.id.hint) }
    private val generalTextLayout: TextInputLayout by lazy { itemView.findViewById(R.id.general_text_layout) }
    private val generalText: AppCompatEditText by lazy { itemView.findViewById(R.id.general_text) }


    /*******PROPERTIES*****/
    val item: Question get() = actualData as Question

    init {
        // Uses the text class with the email variation, so the keyboard can offer an email layout;
        // nothing here checks the address format.
        generalText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        generalText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                item.value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }
        })
    }

    override fun refreshState(actualData: Any?) {
        // A null or empty hint hides the hint view. Otherwise the hint is parsed as HTML, passed
        // to the deep link handler, and then shown.
        if (item.hint.isNullOrEmpty()) hint.visibility = View.GONE
        else {
            deepLinkHandler.handle(hint, Html.fromHtml(item.hint))
            hint.visibility = View.VISIBLE
        }
        item.apply {
            generalTextLayout.hint = name
            generalText.setText(value.value)
        }
    }
}
