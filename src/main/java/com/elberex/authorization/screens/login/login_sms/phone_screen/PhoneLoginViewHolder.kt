/*
 * Binds one phone-login row made of a phone field, an enter button and a help link. Typing keeps
 * the button enabled only while the field is non-empty. Pressing the button sends new data holding
 * the typed text, tagged ARG_LOGIN_CLICK. The help link sends the holder's current data, tagged
 * ARG_HELP_CLICK. refreshState fills in the hint, the button text and the help link's visibility.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.authorization.screens.login.login_sms.phone_screen.PhoneLoginPresenter.Companion.ARG_HELP_CLICK
import com.elberex.authorization.screens.login.login_sms.phone_screen.PhoneLoginPresenter.Companion.ARG_LOGIN_CLICK
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible

class PhoneLoginViewHolder(itemView: View, val listener: OnComponentClickListener) : ComponentHolder(itemView) {

    private val phone = itemView.findViewById(R.id.login) as ElberexEditText
    private val enter = itemView.findViewById(R.id.enter) as ElberexButtonView
    private val loginHelp = itemView.findViewById(R.id.login_help) as TextView

    private val enterButtonTextWatcher = object : TextWatcher {
        // Reads the field's whole text rather than just the changed sequence. Deleting the last
        // digit leaves an empty field, which disables the button.
        override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) {
            enter.isEnabled = phone.text.toString().isNotEmpty()
        }

        override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(editable: Editable) {}
    }

    init {
        // A new ComponentData is built on each press, so the presenter gets the text as it is at
        // click time, not the bound data.
        enter.setOnClickListener {
            listener.onComponentClick(
                ComponentData {
                    +UserInputComponent(phone.text.toString())
                },
                ARG_LOGIN_CLICK
            )

        }
        phone.addTextChangedListener(enterButtonTextWatcher)
        loginHelp.setOnClickListener {
            // Here actualData is the holder's bound data from ComponentHolder, not the parameter
            // of refreshState.
            listener.onComponentClick(actualData, ARG_HELP_CLICK)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // If the DescriptionComponent or ButtonComponent is missing, the safe cast yields null and
        // the hint or button text is cleared.
        phone.hint = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description

        enter.text = (actualData.data[ButtonComponent::class.java] as? ButtonComponent)?.text

        // The help link is shown only when IsHelpComponent is present; otherwise gone() hides it.
        if (actualData.contains(IsHelpComponent)) loginHelp.visible() else loginHelp.gone()
    }
}
