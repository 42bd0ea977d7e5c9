/*
 * Shows the restore-password layout and forwards user actions to the presenter: back taps, send
 * taps with the trimmed input, and every text change. The presenter answers text changes by
 * enabling or disabling the send button. In turn it fills the title, subtitle and hint, reads and
 * restores the input text, and triggers toasts. On tablets a keyboard listener hides the send
 * button while the keyboard is open.
 */
package com.elberex.authorization.screens.restore.restore_password

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.elberex.authorization.R
import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView

import javax.inject.Inject

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class RestorePasswordView @Inject constructor(@IsTablet val isTablet: Boolean) : AndroidView<RestorePasswordPresenter>(), KeyboardVisibilityEventListener {
    /**
     * Views are looked up lazily from root, so none may be touched before the layout is inflated
     * into root.
     */
    private val title: TextView by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitle: TextView by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val commonInput: ElberexEditText by lazy { root.findViewById<ElberexEditText>(R.id.restore_input) }
    private val backBtn: Toolbar by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val sendButton: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }
    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun getLayoutId(): Int = R.layout.screen_restore_password
    /**
     * Phones are locked to portrait, while tablets may rotate.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    override fun bindView(view: View) {
        backBtn.setNavigationOnClickListener {
            presenter.onBackClick()
        }
        commonInput.addTextChangedListener(inputEmptyTextWatcher)
        commonInput.clearable()
        sendButton.setOnClickListener {
            val value: String = commonInput.text.toString()

            // The presenter receives the text with surrounding whitespace removed, and this
            // trimmed value is what goes into the request.
            presenter.onSendClick(value.trim())
        }

        // Send starts disabled, and the text watcher enables it once the input is non-empty.
        disableSendButton()
        // Any earlier registration is dropped first, so repeated bindView calls leave only one
        // keyboard listener.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun showed() {
        super.showed()

        root.requestFocus()
    }

    private val inputEmptyTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // This also fires when setInputText fills the field, so restored input enables the
            // send button without any typing.
            presenter.onInputCheckEmpty(s.toString())
        }
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showCodeAlreadySentToast() {
        Notifier.notify(root, R.string.auth_recover_get_new_code_error_text, Notifier.Length.LONG)
    }

    fun enableSendButton() {
        sendButton.isEnabled = true
    }

    fun disableSendButton() {
        sendButton.isEnabled = false
    }

    fun getInputText(): String {
        return commonInput.text.toString()
    }

    fun setInputText(inputText: String) {
        commonInput.setText(inputText)
    }

    fun setRecoveryPasswordFields(isOnlyEmail: Boolean) {

        title.setText(R.string.auth_recovery_pass_screen_title_text)

        // Email-only mode asks for an email alone; otherwise the hint offers phone or email,
        // matching what onSendClick accepts.
        if (isOnlyEmail) {
            subtitle.setText(R.string.auth_recover_enter_email_hint_text)
            commonInput.setHint(context.getString(R.string.auth_info_email_screen_title_text))
        } else {
            subtitle.setText(R.string.auth_recover_enter_phone_hint_text)
            commonInput.setHint(context.getString(R.string.auth_enter_phone_or_email_title_text))
        }

        sendButton.visibility = View.VISIBLE
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isTablet) {
            // INVISIBLE hides the button but keeps its space in the layout. On phones the button's
            // visibility is left unchanged.
            if (isOpen) sendButton.visibility = View.INVISIBLE
            else sendButton.visibility = View.VISIBLE
        }
    }
}
