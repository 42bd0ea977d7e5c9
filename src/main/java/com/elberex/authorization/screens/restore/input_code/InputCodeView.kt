/*
 * Screen for entering the password-restore code that was sent by email or by phone. The presenter
 * fills in the title, subtitle and hint through setCodeFromEmailFields or setCodeFromPhoneFields,
 * and those calls hide the send button. From then on, a shared TextWatcher submits the code as
 * soon as the input reaches codeLength characters. The resend button switches between a countdown,
 * an enabled state and a disabled state as the presenter calls for. A keyboard visibility listener
 * is registered in bindView and unregistered in destroy, and on tablets it hides the resend button
 * while the keyboard is open.
 */
package com.elberex.authorization.screens.restore.input_code

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat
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

class InputCodeView @Inject constructor(@IsTablet val isTablet: Boolean) : AndroidView<InputCodePresenter>(),
        KeyboardVisibilityEventListener {

    companion object {
        /**
         * Number of characters in the input that starts an automatic send.
         */
        val codeLength: Int = 4
    }

    override fun getLayoutId() = R.layout.screen_restore_password
    /**
     * Phones are locked to portrait, while tablets may rotate.
     */
    override fun isForcePortrait() = !isTablet

    // region views
    private val title by lazy {root.findViewById<TextView>(R.id.title)}
    private val subtitle by lazy {root.findViewById<TextView>(R.id.subtitle)}
    private val commonInput by lazy { root.findViewById<ElberexEditText>(R.id.restore_input)}

    private val resendButton by lazy { root.findViewById<TextView>(R.id.resend_button) }
    private val version by lazy { root.findViewById<View>(R.id.version) }
    private val backBtn by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val sendButton by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }

    // endregion
    //region fields
    private var isCodeSend = false;

    // Отправляет код автоматически, как только введено codeLength символов
    private val inputEqualsTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The flag only alternates rather than tracking the text. After typing the fourth
            // character of "1234", the code is sent and the flag becomes true. The next change of
            // any length only clears the flag. The change after that which again leaves four
            // characters sends once more.
            if (s.length == codeLength && !isCodeSend)
            {
                hideKeyboard()
                presenter.sendCode(s.toString())
                isCodeSend = true
            } else
            {
                isCodeSend = false
            }
        }
    }

    //endregion

    override fun bindView(view: View) {
        backBtn.setNavigationOnClickListener { presenter.onBackClick() }
        commonInput.addTextChangedListener(inputEqualsTextWatcher)
        commonInput.clearable()
        resendButton.setOnClickListener { presenter.onResendCodeClick() }
        resendButton.visibility = View.VISIBLE
        sendButton.setOnClickListener { presenter.onSendClick(commonInput.text.toString()) }
        // Any earlier registration is dropped first, so calling bindView again leaves just one
        // listener held in keyboardVisibilityEventListener.
        keyboardVisibilityEventListener?.unregister()
        // Keyboard open and close events arrive in onVisibilityChanged.
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun showed() {
        super.showed()
        // Focus goes to the root view rather than staying in the input when the screen appears.
        root.requestFocus()
    }

    override fun destroy() {
        super.destroy()
        keyboardVisibilityEventListener?.unregister()
    }

    // region methods for presenter
    fun showCodeInput(withAnimation: Boolean) {
        if (withAnimation)
            fadeIn(resendButton)
        else
            resendButton.visibility = View.VISIBLE
        commonInput.addTextChangedListener(inputEqualsTextWatcher)
        // Setting the text to its own value fires onTextChanged again. A code that is already
        // typed is then passed through the auto-send check in the watcher.
        commonInput.setText(commonInput.text.toString())
        sendButton.setOnClickListener { presenter.onSendClick(commonInput.text.toString()) }
    }

    fun updateResendTime(seconds: Int) {
        // The string resource formats the remaining seconds into the countdown label.
        resendButton.text = context.getString(R.string.auth_info_phone_newcode_after_time_hint_text, seconds)
    }

    fun enableResendButton() {
        resendButton.isEnabled = true
        // The countdown text is replaced with the label for getting a new code.
        resendButton.setText(R.string.auth_recover_get_new_code_button)
        resendButton.isClickable = true
        TextViewCompat.setTextAppearance(resendButton, R.style.TextSecondary);
    }

    fun disableResendButton() {
        resendButton.isEnabled = false;
        resendButton.isClickable = false;
        // The disabled state uses the Caption style, while the enabled state uses TextSecondary.
        TextViewCompat.setTextAppearance(resendButton, R.style.Caption);
    }

    fun showToast(text: String?) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    fun showToastMaxInvalidCode() {
        Notifier.notify(root, R.string.auth_recover_code_limit_5008_error, Notifier.Length.LONG)
    }

    fun showCodeAlreadySentToast() {
        Notifier.notify(root, R.string.auth_recover_get_new_code_error_text, Notifier.Length.LONG)
    }

    fun setCodeFromEmailFields(email: String) {
        title.setText(R.string.auth_info_email_message_code_screen_title_text)
        subtitle.text = context.getString(R.string.auth_recover_pass_code_send_to_hint_text, email)
        // Clearing the field fires the watcher with an empty text, which goes to the else branch
        // and resets isCodeSend.
        commonInput.setText("")
        commonInput.addTextChangedListener(inputEqualsTextWatcher)
        commonInput.hint = context.getString(R.string.auth_info_email_code_placeholder_text)
        // Without the send button, submission relies on the watcher reaching codeLength
        // characters.
        sendButton.visibility = View.INVISIBLE
    }

    fun setCodeFromPhoneFields(phone: String) {
        title.setText(R.string.auth_info_phone_message_code_screen_title_text)
        // The phone number is formatted into the same hint string that the email variant uses.
        subtitle.text = context.getString(R.string.auth_recover_pass_code_send_to_hint_text, phone)
        commonInput.setText("")
        commonInput.addTextChangedListener(inputEqualsTextWatcher)
        commonInput.hint = context.getString(R.string.auth_info_email_code_placeholder_text)
        sendButton.visibility = View.INVISIBLE
    }

    // endregion

    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun onVisibilityChanged(isOpen: Boolean) {
        // Phones ignore keyboard changes. Tablets hide the resend button only while the keyboard
        // is shown.
        if (isTablet) {
            if (isOpen) {
                resendButton.visibility = View.INVISIBLE
            } else {
                resendButton.visibility = View.VISIBLE
            }
        }
    }


}
