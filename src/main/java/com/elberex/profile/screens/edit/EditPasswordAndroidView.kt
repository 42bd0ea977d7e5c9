/*
 * Drives a two-step password change screen. It wires the toolbar, the password field, a list of
 * password rules and the save button to the presenter, and sends every edit of the field to it.
 * `bindView` ends by putting the screen into old-password mode. The presenter later switches it
 * with `setInputNewPasswordFields` and drives errors, button state, toasts and the rule list
 * through the public methods. Child views are looked up lazily from `root`, so they can only be
 * touched after the layout is inflated.
 */
package com.elberex.profile.screens.edit

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.passwordToggle
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.password_rules.PasswordRuleItem
import com.elberex.core.view.password_rules.PasswordRulesAdapter
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController

import javax.inject.Inject

class EditPasswordAndroidView @Inject constructor(
    @IsTablet private val isTablet: Boolean
) : AndroidView<EditPasswordPresenter>() {

    private val toolbarController = BaseApp.getApplication().assembly.getInstance<ToolbarController>()
    private val toolBar: Toolbar by lazy {
        root.findViewById(R.id.toolbar)
    }
    private val input: ElberexEditText by lazy {
        root.findViewById(R.id.edit_password_text)
    }
    /**
     * The rules list and the save button are nullable, so the `?.` calls skip them quietly when
     * the layout has no such view.
     */
    private val passwordRules: RecyclerView? by lazy {
        root.findViewById(R.id.password_rules_list)
    }
    private val saveButton: ElberexButtonView? by lazy {
        root.findViewById(R.id.save_button)
    }
    private val passwordChangeListener: PasswordChangeListener = PasswordChangeListener()

    override fun bindView(view: View) {
        toolbarController.setBackIconToClose()
        toolBar.setNavigationOnClickListener {
            presenter.back()
        }
        toolBar.findViewById<Toolbar>(R.id.toolbar).title
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        passwordRules?.layoutManager = manager

        // The adapter is built with the presenter, and `setPasswordRules` later replaces its
        // items.
        val adapter = PasswordRulesAdapter(presenter)
        passwordRules?.adapter = adapter
        passwordRules?.setHasFixedSize(true)
        saveButton?.setOnClickListener {
            presenter.onDoneClick(input.text.toString())
        }
        // On tablets the screen is transparent (`isTransparent`), so a tap on the root view also
        // closes it.
        if (isTablet) {
            view.setOnClickListener {
                presenter.back()
            }
        }
        // The listener is attached before the fields are set up, so from here on every text
        // change, including programmatic ones, reaches the presenter.
        input.addTextChangedListener(passwordChangeListener)
        // The screen opens in the first step, where the current password is entered.
        setInputOldPasswordFields()
    }

    override fun getLayoutId(): Int = R.layout.screen_edit
    override fun showed() {
        super.showed()
        input.passwordToggle()
    }

    val inputPassword: String
        get() = input.text.toString()

    fun setInputOldPasswordFields() {
        saveButton!!.setText(R.string.common_continue_button)
        toolBar.title = context.getString(R.string.profile_current_pass_text)
        // Stores the wrong-password message up front, and `showInputError` only toggles its
        // display. `setInputNewPasswordFields` clears it again for the second step.
        input.setError(context.getString(R.string.common_incorrect_password_error))
    }

    fun setInputNewPasswordFields() {
        // Clears the old password so the field starts empty for the new one.
        input.setText("")
        input.passwordToggle()
        saveButton!!.setText(R.string.profile_data_user_edit_save_button)
        toolBar.title =context.getString(R.string.profile_change_password_title)
        input.setError(null)
        input.hideError()
        input.setActivated(false)
    }

    fun showInputError() {
            input.showError()
            input.setActivated(true)
        }

    fun showToast(text: String) {
        Notifier.notify(root,text, Notifier.Length.LONG)
    }

    fun disableSaveButton() {
        saveButton?.setEnabled(false)
    }

    fun enableSaveButton() {
        saveButton?.setEnabled(true)
    }

    fun showNetworkError() {
        showToast(context.getString(R.string.common_internet_connect_error_alert_text))
    }

    override fun isTransparent(): Boolean = true

    fun showProfileChangedToast() {
        showToast(context.getString(R.string.common_pass_change_hint_text))
    }

    /**
     * Does nothing unless the list exists and already holds a `PasswordRulesAdapter`, so calls
     * made before `bindView` are lost.
     */
    fun setPasswordRules(result: List<PasswordRuleItem>) {
        val adapter = passwordRules?.adapter
        if (adapter is PasswordRulesAdapter<*>) {
            adapter.items = result
        }
    }

    /**
     * Each change notifies the presenter twice, once at once with the raw text and once for a
     * delayed validation of its string form.
     */
    private inner class PasswordChangeListener : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            presenter.onPasswordChanged(s)
            presenter.validatePasswordWithDelay(s.toString())
        }


        /**
         * Only `onTextChanged` is used, so the other two callbacks are no-ops.
         */
        override fun afterTextChanged(s: Editable) = Unit

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
    }
}
