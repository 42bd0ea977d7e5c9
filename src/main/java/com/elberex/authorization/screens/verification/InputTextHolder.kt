/*
 * Binds one text-input row of the verification list to its ComponentData and reports user actions
 * through the OnComponentClickListener. Typing writes the new text into the row's
 * UserInputComponent and sends "update", and a tap sends "click". Both use the holder's actualData
 * and do nothing while it is null. refreshState rebuilds the field from the data's components:
 * input type, text, hint, error state and text, the TypeStringComponent decoration and a pending
 * password hide.
 */
package com.elberex.authorization.screens.verification

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.dropDown
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsHidedComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

internal class InputTextHolder(
        view: View,
        clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val inputField = view.findViewById<ElberexEditText>(R.id.input_field)
    /**
     * Declared after inputField because property initializers run top to bottom. It is used only
     * in refreshState, when IsHidedComponent is present.
     */
    private val hidePasswordOnEmptyListener = HidePasswordOnEmptyListener(inputField)

    init {
        inputField.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Copies the whole current text into the model, not just the changed span, then
            // notifies. A row without a UserInputComponent still gets the "update" call.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                actualData?.let {
                    (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input = s.toString()
                    clickListener.onComponentClick(it, "update")
                }
            }

        })


        inputField.setOnClickListener {
            actualData?.let { clickListener.onComponentClick(it, "click") }
        }
    }

    override fun refreshState(actualData: ComponentData) {

        inputField.isFocusable = true

        // Only the "phone" and "code" categories get a numeric keyboard. Any other category, or
        // none, falls back to plain text.
        val type = if ((actualData.data[CategoryComponent::class.java] as? CategoryComponent)?.category == "phone"
                || (actualData.data[CategoryComponent::class.java] as? CategoryComponent)?.category == "code") {
            android.text.InputType.TYPE_CLASS_NUMBER
        } else android.text.InputType.TYPE_CLASS_TEXT
        inputField.inputType = type

        // setText goes through the watcher added in init, so this also sends an "update" whenever
        // actualData is already set. A missing UserInputComponent passes null, which TextView
        // shows as empty text.
        inputField.setText((actualData.data[UserInputComponent::class.java] as? UserInputComponent)?.input)
        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
            it.description?.let { description ->
                inputField.hint = description
            }
        }

        // Recomputed on every refresh so a recycled view does not keep the activated state of a
        // previous row.
        inputField.isActivated = actualData.contains(IsErrorComponent)


        (actualData.data[InfoComponent::class.java] as? InfoComponent)?.let {
            it.info?.let {info ->
                inputField.setError(info)
                inputField.showError()
            }

        }

        inputField.setLongClickable(true)
        inputField.writeOnly()

        when ((actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "password" -> inputField.passwordToggle()
            "dropdown" -> inputField.dropDown()
            "clearable" -> inputField.clearable()
        }

        // The hide runs only while IsHidedComponent is present. Taking the flag off right after
        // keeps later refreshes of the same data from hiding the password again.
        if (actualData.contains(IsHidedComponent)) {
            hidePasswordOnEmptyListener.hidePassword()
            actualData.minusAssign(IsHidedComponent)
        }
    }
}
