/*
 * Drives the verification list screen, where a presenter shows items in a list and the user
 * presses a send button to get a code. bindView sets the button text and wires the toolbar back
 * arrow and the send button to the presenter. It also registers this view for keyboard open and
 * close events. The other public methods are calls the presenter makes: they show notices, replace
 * the list items, enable or disable sending, update a progress bar or open a skip dialog. On
 * tablets the send button hides while the keyboard is open; phones are locked to portrait.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import android.view.View

import androidx.appcompat.widget.Toolbar

import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class EmailOrPhoneView @Inject constructor(
    @param:IsTablet val isTablet: Boolean,
    ) : AndroidListView<EmailOrPhonePresenter, VerificationAdapter>(),
    KeyboardVisibilityEventListener {

    /**
     * Phones stay in portrait; tablets may rotate.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    private val progressBar: DrawableProgressView by lazy {
        root.findViewById(R.id.progress_bar)
    }
    private val sendBtn: ElberexButtonView by lazy {
        root.findViewById(R.id.send_btn)
    }
    private val toolBar: Toolbar by lazy {
        root.findViewById(R.id.toolbar)
    }
    private val version: View by lazy {
        root.findViewById(R.id.version)
    }
    /**
     * Taken from the application's assembly when the view is built, not through the constructor
     * injection.
     */
    private val stringProvider: AuthorizationStringProvider =
        BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun bindView(root: View) {
        super.bindView(root)
        sendBtn.setText(stringProvider.getCodeText())
        this.root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener {
            presenter.back()
        }
        sendBtn.setOnClickListener { presenter.onSendBtnClick() }
        // Drops any listener from an earlier bind before adding a new one, so binding again does
        // not leave several keyboard listeners on the activity.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun getLayoutId(): Int = R.layout.screen_verification

    /**
     * The keyboard is closed each time the screen is hidden.
     */
    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    fun showToastMaxInvalidCode() {
        Notifier.notify(root, R.string.auth_recover_code_limit_5008_error, Notifier.Length.LONG)
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun createAdapter(): VerificationAdapter = VerificationAdapter(presenter)

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    /**
     * The maximum is set before the current value, and then animate() runs; for example,
     * setProgress(2, 5) shows 2 out of 5.
     */
    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
        progressBar.animate()
    }

    /**
     * The type picks the message: "email" and "phone" each have their own text, and any other
     * value gives a dialog with only a title and buttons. Accepting closes the keyboard before
     * onAccept runs; cancel only dismisses the dialog.
     */
    fun showSkipDialog(type: String, onAccept: () -> Unit) {
        val alert = MaterialAlertDialogBuilder(context).apply {
            setPositiveButton(R.string.auth_info_email_skip_verification_button_text) { _, _ ->
                hideKeyboard()
                onAccept()
            }
            setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            setTitle(R.string.auth_info_email_skip_verification_title_text)
            when (type) {
                "email" -> {
                    setMessage(R.string.auth_verif_email_ok_btn_hint_text)
                }
                "phone" -> {
                    setMessage(R.string.auth_skip_verif_phone_hint)
                }
            }
        }.show()

        //resize width by manually by design width from dimens

        val screenWidth = alert.context.resources.displayMetrics.widthPixels
        // The dialog width is the design width, capped at the screen width: 400px on a 360px
        // screen gives 360px, and the height is left unchanged.
        val viewWidth = alert.context.resources
            .getDimensionPixelSize(R.dimen.auth_email_dialog_width)

        // If the dialog has no window, its size is not changed.
        alert.window
            ?.apply {
                setLayout(viewWidth.coerceAtMost(screenWidth), attributes.height)
            }
    }

    // On tablets the send button is hidden while the keyboard is open
    override fun onVisibilityChanged(isOpen: Boolean) {
        // On phones, opening or closing the keyboard has no effect on the button.
        if (isTablet) {
            if (isOpen) {
                hideSendBtn()
            } else {
                showSendBtn()
            }
        }
    }

    private fun showSendBtn() {
        sendBtn.visible()
    }

    private fun hideSendBtn() {
        sendBtn.gone()
    }

}
