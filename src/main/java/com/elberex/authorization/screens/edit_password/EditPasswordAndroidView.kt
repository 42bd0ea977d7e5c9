/*
 * Shows the new-password form: a title, a password field with a visibility toggle, a save button
 * and a list of password rules. Every text change in the field goes to the presenter for
 * validation, and the presenter drives setPasswordRules, enableSaveButton and disableSaveButton.
 * Pressing save sends the field text to onSaveClick. The save button is disabled in bindView. On
 * tablets the save button is also hidden while the soft keyboard is open.
 */
package com.elberex.authorization.screens.edit_password

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.commonresources.views.elberex_edit_text.HidePasswordOnEmptyListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.core.visible
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class EditPasswordAndroidView @Inject constructor(
        @IsTablet val isTablet: Boolean,
) : AndroidView<EditPasswordPresenter>(), KeyboardVisibilityEventListener {
    /**
     * Phones are locked to portrait, while tablets can rotate.
     */
    override fun isForcePortrait() = !isTablet

    override fun getTitle() = ""

    override fun getLayoutId(): Int {
        return R.layout.screen_restore_password
    }

    /**
     * These lazy lookups need root to exist, so they are first read in bindView and not at
     * construction.
     */
    private val titleView by lazy { root.findViewById<TextView>(R.id.title) }
    private val subtitleView by lazy { root.findViewById<TextView>(R.id.subtitle) }
    private val inputView by lazy { root.findViewById<ElberexEditText>(R.id.restore_input) }
    private val saveButtonView: TextView by lazy { root.findViewById(R.id.send_button) }
    private val backBtnView: Toolbar by lazy { root.findViewById(R.id.toolbar) }
    private val passwordRulesView: RecyclerView by lazy { root.findViewById(R.id.password_rules_list) }
    private val hidePasswordOnEmptyListener: HidePasswordOnEmptyListener by lazy {
        HidePasswordOnEmptyListener(
                inputView,
        )
    }
    /**
     * The handle is kept so that a repeated bindView unregisters the earlier registration before
     * making a new one, which avoids duplicate keyboard callbacks.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun bindView(view: View) {
        titleView.setText(R.string.auth_recover_new_pass_screen_title_text)
        subtitleView.visibility = View.GONE
        inputView.hint = context.getString(R.string.auth_recover_new_pass_title_text)
        // Two watchers share this field: the validation watcher defined below and
        // HidePasswordOnEmptyListener. Property initializers run at construction, so
        // inputTextWatcher is already set here even though it is declared later.
        inputView.addTextChangedListener(inputTextWatcher)
        inputView.addTextChangedListener(hidePasswordOnEmptyListener)
        inputView.passwordToggle()
        saveButtonView.setText(R.string.common_save_button)
        // The keyboard is hidden first, and then the raw field text is passed to the presenter.
        saveButtonView.setOnClickListener {
            hideKeyboard()
            presenter.onSaveClick(inputView.text.toString())
        }
        // Возвращение на главный экран авторизации
        backBtnView.setOnClickListener {
            hideKeyboard()
            presenter.router.goBackAndStartLogin()
        }
        // Save stays disabled until the presenter enables it after validation.
        disableSaveButton()
        // The adapter is given the presenter, and rule items arrive later through
        // setPasswordRules.
        passwordRulesView.adapter = PasswordRulesAdapter(presenter)
        passwordRulesView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        passwordRulesView.layoutManager = layoutManager
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)

    }

    override fun hided() {
        super.hided()
        // When the screen is hidden, the listener's hidePassword is also called on the password
        // field.
        hidePasswordOnEmptyListener.hidePassword()
    }

    fun disableSaveButton() {
        saveButtonView.isEnabled = false
    }

    fun enableSaveButton() {
        saveButtonView.isEnabled = true
    }

    fun showAlertSuccess() {
        MaterialAlertDialogBuilder(context)
                .setTitle(R.string.auth_recover_success_recovery_popup_title_text)
                .setMessage(R.string.auth_recover_success_recovery_popup_hint_text)
                .setPositiveButton(R.string.auth_recover_goto_auth_hint_text) { _, _ ->
                    presenter.onGoToAuthClick()
                }
                .setCancelable(false)
                .show()
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    private fun showSaveBtn() = saveButtonView.visible()

    private fun hideSaveBtn() = saveButtonView.gone()

    /**
     * Replaces the adapter's items with the latest rule results. The cast relies on the adapter
     * set in bindView.
     */
    fun setPasswordRules(result: List<PasswordRuleItem>) {
        (passwordRulesView.adapter as PasswordRulesAdapter<*>).items = result
    }

    // --------------------------- СЛУШАТЕЛИ -------------------------------

    /**
     * Слушатель для поля пароля
     */
    private val inputTextWatcher = object : TextWatcher {
        override fun onTextChanged(
                s: CharSequence, start: Int, before: Int, count: Int
        ) {
            // Both presenter calls read the full current text from inputView on every change, not
            // just the changed span in s.
            presenter.onInputValidatePassword(inputView.text.toString())
            presenter.validatePasswordWithDelay(inputView.text.toString())
        }

        override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
        ) {
            // ignore
        }

        override fun afterTextChanged(s: Editable) {
            // ignore
        }
    }


    override fun onVisibilityChanged(isOpen: Boolean) {
        // Keyboard events are ignored on phones. On tablets the save button is removed while the
        // keyboard is open and shown again when it closes.
        if(! isTablet) return
        if(isOpen) {
            hideSaveBtn()
        } else {
            showSaveBtn()
        }
    }
}
