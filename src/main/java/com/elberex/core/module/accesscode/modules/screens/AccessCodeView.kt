/*
 * Runs the access-code entry screen on top of the screen_access_code layout. It forwards
 * enter-button taps, toolbar navigation taps and every text edit to the presenter. The presenter
 * calls back into it to switch between the entry state (setupView) and the locked-out countdown
 * state (setupFailedScreen), to toggle the enter button, and to show notices or the exit dialog.
 * The text watcher is added in showed and removed in hided, so edits reach the presenter only
 * between those calls. Keyboard listening starts in bindView, and while the keyboard is open the
 * enter button and version label are hidden.
 */
package com.elberex.core.module.accesscode.modules.screens

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.elberex.commonresources.clearable
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class AccessCodeView : AndroidView<AccessCodePresenter>(), TextWatcher,
    KeyboardVisibilityEventListener {

    private val enterBtn by lazy { root.findViewById<ElberexButtonView>(R.id.accept_code_btn) }
    private val exitBtn by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val inputCodeField by lazy { root.findViewById<ElberexEditText>(R.id.access_code_input) }
    private val accessCodeDescription by lazy { root.findViewById<TextView>(R.id.access_description) }
    private val attemptsField by lazy { root.findViewById<TextView>(R.id.attempts_field) }
    private val timerField by lazy { root.findViewById<TextView>(R.id.timer) }
    private val version by lazy { root.findViewById<View>(R.id.version) }

    /**
     * Resolved once, on first use, from the application's dependency assembly under the IsTablet
     * qualifier. A boxed Boolean type is requested, hence javaObjectType.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.javaObjectType,
            IsTablet::class.java
        )
    }

    /**
     * Kept so that a repeated bindView unregisters the previous listener before registering a new
     * one. Without it, each bind would add another keyboard listener on the activity.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    /**
     * Non-tablets are forced to portrait, while tablets report no forced orientation here.
     */
    override fun isForcePortrait(): Boolean {
        return !isTablet
    }

    override fun bindView(view: View) {
        // The code is trimmed before checking, so surrounding spaces never reach checkCode.
        enterBtn.setOnClickListener { presenter.checkCode(inputCodeField.text.toString().trim()) }
        exitBtn.setNavigationOnClickListener { presenter.onExitClick() }
        inputCodeField.clearable()
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener =
            KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Reads the field itself rather than s, and passes it untrimmed, unlike the enter button.
        presenter.onTextChanged(inputCodeField.text.toString())
    }

    override fun showed() {
        super.showed()
        fadeOutProgress()
        inputCodeField.addTextChangedListener(this)
        // The orientation follows the is_tablet resource flag: true gives landscape, anything else
        // portrait.
        activity.requestedOrientation = if (activity.resources.getBoolean(R.bool.is_tablet)) {
            SCREEN_ORIENTATION_LANDSCAPE
        } else {
            SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun hided() {
        super.hided()
        // Mirrors the add in showed, so repeated show/hide cycles never stack watchers.
        inputCodeField.removeTextChangedListener(this)
        hideKeyboard()
    }

    fun disposeKeyboard() {
        hideKeyboard()
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_access_code
    }

    /**
     * attempts both picks the plural form and fills the number, e.g. 1 uses the singular text
     * showing 1. The method undoes setupFailedScreen's visibility changes.
     */
    fun setupView(attempts: Int) {
        attemptsField.text =
            context.resources.getQuantityString(
                R.plurals.auth_enter_access_code_attempts_text,
                attempts,
                attempts
            )
        attemptsField.visibility = View.VISIBLE
        enterBtn.visibility = View.VISIBLE
        inputCodeField.visibility = View.VISIBLE
        timerField.visibility = View.GONE
    }

    fun showExitDialog() {
        val builder = MaterialAlertDialogBuilder(context).apply {
            setTitle(R.string.auth_access_code_leave_popup_title_text)
            setMessage(context.resources.getString(R.string.auth_access_code_leave_popup_hint_text))
            // Only this button leads the presenter to exit; the negative button just closes the
            // dialog and keeps the screen.
            setPositiveButton(R.string.auth_access_code_leave_yes_button_text) { _, _ ->
                presenter.onConfirmExit()
            }
            setNegativeButton(R.string.auth_access_code_leave_no_button_text) { dialog, _ ->
                dialog.cancel()
            }
        }
        builder.show()
    }

    /**
     * expiresTime is in seconds and becomes milliseconds for the timer, e.g. 90 gives 90000 ms
     * with a 1000 ms tick. Entry controls are hidden so no code can be submitted meanwhile.
     */
    fun setupFailedScreen(expiresTime: Int) {
        enterBtn.visibility = View.GONE
        inputCodeField.visibility = View.GONE
        attemptsField.visibility = View.GONE
        timerField.visibility = View.VISIBLE
        accessCodeDescription.text =
            context.getString(R.string.auth_wrong_access_code_all_attempts_used_go_to_manager_or_try_in_text)
        presenter.startTimer(expiresTime * 1000L, 1000)
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun disableButton() {
        enterBtn.isEnabled = false
    }

    fun enableButton() {
        enterBtn.isEnabled = true
    }

    fun setTimerText(time: String) {
        timerField.text = time
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * attempsCount selects the plural form and is also the number shown in the notice.
     */
    fun showErrorToast(attempsCount: Int) {
        Notifier.notify(
            root,
            context.resources.getQuantityString(
                R.plurals.auth_enter_access_code_text,
                attempsCount,
                attempsCount
            ),
            Notifier.Length.LONG
        )
    }

    /**
     * The button uses INVISIBLE, keeping its layout space, while the version label uses GONE and
     * collapses. Both are restored when the keyboard closes.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isOpen) {
            enterBtn.visibility = View.INVISIBLE
            version.visibility = View.GONE
        } else {
            enterBtn.visibility = View.VISIBLE
            version.visibility = View.VISIBLE
        }
    }
}
