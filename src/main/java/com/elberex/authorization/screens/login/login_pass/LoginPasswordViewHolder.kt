/*
 * Binds a login form (login, password, save checkbox, enter, biometric and help controls) to the
 * LoginPasswordComponent, ButtonComponent and DescriptionComponent entries of a ComponentData.
 * refreshState writes the data into the views with text listeners muted, then turns them on, so
 * typing afterwards re-runs updateButtons. Each click sends actualData with a string key to the
 * shared OnComponentClickListener. The enter click first copies the typed values back into the
 * component. Because isChangeListenersEnabled starts false, buttons are not recomputed before the
 * first refreshState.
 */
package com.elberex.authorization.screens.login.login_pass

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.LoginPasswordComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ElberexButtonView

class LoginPasswordViewHolder(
    itemView: View,
    loginActionsListener: OnComponentClickListener
) : ComponentHolder(itemView), LoginPassChangeListener.LoginPassProvider {

    private val loginView by lazy {
        itemView.findViewById<ElberexEditText>(R.id.login)
    }
    private val passwordView by lazy {
        itemView.findViewById<ElberexEditText>(R.id.password)
    }
    private val save by lazy {
        itemView.findViewById<CheckBox>(R.id.save)
    }
    private val enter by lazy {
        itemView.findViewById<ElberexButtonView>(R.id.enter)
    }
    private val biometricEnter by lazy {
        itemView.findViewById<ElberexButtonView>(R.id.biometric_enter)
    }
    private val loginHelp by lazy {
        itemView.findViewById<TextView>(R.id.login_help)
    }

    /**
     * Reading passwordView here resolves that lazy view while the holder is being constructed.
     */
    private val hidePasswordOnEmptyListener = HidePasswordOnEmptyListener(passwordView)

    // Suppresses button updates while the fields are filled programmatically
    private var isChangeListenersEnabled = false

    /**
     * Pressing Done on the keyboard goes through the same path as tapping enter. Returning false
     * for other actions leaves them to the default IME handling.
     */
    private val doneActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        when (actionId) {
            EditorInfo.IME_ACTION_DONE -> {
                enter.performClick()
                true
            }
            else -> false
        }
    }

    private val enterButtonTextWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {}
        override fun beforeTextChanged(
            sequence: CharSequence,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            sequence: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            // This one watcher is shared by both fields, so an edit to either one recomputes the
            // buttons.
            if (isChangeListenersEnabled) {
                updateButtons()
            }
        }
    }

    override fun hidePassword() {
        hidePasswordOnEmptyListener.hidePassword()
    }

    init {
        enter.setOnClickListener {
            // The typed values are stored first, so the listener reads the current input rather
            // than the last bound data.
            updateUserInput()
            loginActionsListener.onComponentClick(actualData!!, "click_login")
        }
        save.setOnClickListener {
            loginActionsListener.onComponentClick(actualData!!, "click_save_password")
        }
        loginView.addTextChangedListener(enterButtonTextWatcher)
        loginView.clearable()
        passwordView.addTextChangedListener(enterButtonTextWatcher)
        passwordView.addTextChangedListener(hidePasswordOnEmptyListener)
        passwordView.setOnEditorActionListener(doneActionListener)
        passwordView.passwordToggle()
        loginHelp.setOnClickListener {
            loginActionsListener.onComponentClick(actualData!!, "click_help")
        }
        biometricEnter.setOnClickListener {
            loginActionsListener.onComponentClick(actualData!!, "click_biometric")
        }
    }

    /**
     * setText fires the watchers, so the enter and biometric buttons are recomputed if the
     * listeners are enabled.
     */
    override fun clearPassword() {
        save.isChecked = false
        passwordView.setText("")
    }

    fun hideBiometricBtn() {
        biometricEnter.visibility = View.GONE
    }

    fun showBiometricBtn() {
        biometricEnter.visibility = View.VISIBLE
    }

    override fun refreshState(actualData: ComponentData) {
        // If the data has no DescriptionComponent, the hint is set to null. The button text below
        // is handled the same way.
        loginView.hint = actualData.data[DescriptionComponent::class.java].let {
            it as? DescriptionComponent
        }?.description
        enter.setText(actualData.data[ButtonComponent::class.java].let {
            it as? ButtonComponent
        }?.text)
        actualData.data[LoginPasswordComponent::class.java].let {
            it as? LoginPasswordComponent
        }?.let {
            hidePasswordOnEmptyListener.showActionOnce(it.password.isEmpty())
            // Muting the listeners stops each setText from triggering its own update; one
            // updateButtons call at the end covers both fields.
            isChangeListenersEnabled = false
            loginView.setText(it.login)
            passwordView.setText(it.password)
            save.isChecked = it.savePassword
            isChangeListenersEnabled = true
            hidePassword()
            updateButtons()
        }
    }

    private fun updateButtons() {
        val login = loginView.text.toString()
        val password = passwordView.text.toString()
        // For example, login "a" with an empty password disables enter. Both fields must be
        // non-empty to enable it.
        enter.isEnabled = login.isNotEmpty() && password.isNotEmpty()
        actualData!!.data[LoginPasswordComponent::class.java]
            .let { it as? LoginPasswordComponent }?.let {
                // The login must exactly match an entry. With loginVariants ["anna"], typing "ann"
                // hides the button and "anna" shows it. Without a LoginPasswordComponent,
                // visibility is left unchanged.
                if (it.useBiometric && it.loginVariants.contains(login)) {
                    showBiometricBtn()
                } else {
                    hideBiometricBtn()
                }
            }
    }

    /**
     * Writes into the component object held by actualData itself, so anything reading that data
     * sees the edited values.
     */
    private fun updateUserInput() {
        actualData!!.data[LoginPasswordComponent::class.java]
            .let { it as? LoginPasswordComponent }?.let {
                val login = loginView.text.toString()
                val password = passwordView.text.toString()
                it.login = login
                it.password = password
                it.savePassword = save.isChecked
            }
    }
}
