/*
 * Drives the verification-code screen: it inflates screen_verification, wires the toolbar back
 * arrow and the resend button to the presenter, and shows list items through a VerificationAdapter
 * built around the presenter. The presenter pushes state in through setData, setProgress,
 * updateResendTime and the resend enable and disable methods, and asks for toasts or a skip
 * dialog. From bindView onward the view also listens for keyboard visibility. On tablets it hides
 * the send button while the keyboard is open and shows it when the keyboard closes; on phones the
 * button stays hidden and the screen is forced to portrait.
 */
package com.elberex.authorization.screens.verification.code

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import kotlin.math.min
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * Класс отображения экрана ввода кода верификации
 *
 */
class CodeView @Inject constructor(@IsTablet val isTablet: Boolean) : AndroidListView<CodePresenter, VerificationAdapter>(),
    KeyboardVisibilityEventListener {
    /**
     * These lazy views look themselves up in root on first access, so they are only read after
     * super.bindView has run.
     */
    private val progressBar: DrawableProgressView by lazy { root.findViewById(R.id.progress_bar) }
    private val sendBtn: ElberexButtonView by lazy { root.findViewById(R.id.send_btn) }
    private val resendButton: TextView by lazy { root.findViewById(R.id.resend_button) }
    private val toolBar: Toolbar by lazy { root.findViewById(R.id.toolbar) }
    private val version: View by lazy { root.findViewById(R.id.version) }
    /**
     * Keeps the handle from registering as a keyboard listener, so a repeated bindView can
     * unregister the earlier registration first.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null
    override fun getLayoutId(): Int = R.layout.screen_verification

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.apply {
            navigationIcon = ContextCompat.getDrawable(this@CodeView.context, R.drawable.ic_arrow_back)
            setNavigationOnClickListener { presenter.back() }
        }

        resendButton.apply {
            setOnClickListener { presenter.onReSendBtnClick() }
            visibility = View.VISIBLE
        }

        // Starts hidden; only onVisibilityChanged on a tablet can show it again.
        sendBtn.visibility = View.GONE
        // Dropping any earlier registration before registering again keeps one listener per view
        // even if bindView runs more than once.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    fun showToastMaxInvalidCode() {
        Notifier.notify(root, R.string.auth_recover_code_limit_5008_error, Notifier.Length.LONG)
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun createAdapter(): VerificationAdapter = VerificationAdapter(presenter)

    /**
     * Only the text changes here: the seconds value fills the hint's placeholder, so 30 yields the
     * hint with 30 in it. The enabled state is left to the enable and disable methods.
     */
    fun updateResendTime(seconds: Long) {
        resendButton.text = context.getString(R.string.auth_info_phone_newcode_after_time_hint_text, seconds)
    }

    fun enableResendButton() {

        resendButton.apply {
            isEnabled = true
            setText(R.string.auth_recover_get_new_code_button)
            isClickable = true
            // The enable and disable methods switch the appearance between TextSecondary and
            // Caption. Disabling does not reset the text, so the countdown from updateResendTime
            // supplies it.
            TextViewCompat.setTextAppearance(this, R.style.TextSecondary)
        }
    }

    fun disableResendButton() {
        resendButton.apply {
            isEnabled = false
            isClickable = false
            TextViewCompat.setTextAppearance(this, R.style.Caption)
        }
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * "email" and "phone" each pick their own message, and any other type leaves the dialog
     * without one. Accepting hides the keyboard before running onAccept; cancel only dismisses.
     */
    fun showSkipDialog(type: String, onAccept: () -> Unit) {

        val builder = MaterialAlertDialogBuilder(context)
        builder.setPositiveButton(R.string.auth_info_email_skip_verification_button_text) { _, _ ->
            hideKeyboard()
            onAccept()
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }
        builder.setTitle(R.string.auth_info_email_skip_verification_title_text)
        if(type == "email"){
            builder.setMessage(R.string.auth_verif_email_ok_btn_hint_text)
        } else if(type == "phone"){
            builder.setMessage(R.string.auth_skip_verif_phone_hint)
        }
        // The width is set after show(). It is the smaller of the screen width and
        // auth_email_dialog_width, so a 1080 px screen with a 1200 px dimension gives 1080. The
        // height keeps the window's current value.
        val dialog: AlertDialog = builder.show()
        val displayMetrics = dialog.context.resources.displayMetrics
        val width = min(
            displayMetrics.widthPixels,
            dialog.context.resources.getDimensionPixelSize(R.dimen.auth_email_dialog_width))
        dialog.window?.let { alertDialog ->
            alertDialog.setLayout(width,
                alertDialog.attributes.height)
        }
    }

    /**
     * The maximum is set first, so the progress value is applied against the new maximum.
     */
    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    /**
     * Phones are locked to portrait; tablets may rotate.
     */
    override fun isForcePortrait(): Boolean {
        return !isTablet
    }

    private fun showSendBtn() {
        sendBtn.visible()
    }

    private fun hideSendBtn() {
        sendBtn.gone()
    }

    /**
     * Only tablets react; on phones sendBtn stays gone, as bindView left it.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if(isTablet) {
            if (isOpen) {
                hideSendBtn()
            } else {
                showSendBtn()
            }
        }
    }

    companion object {
        val codeLength = 4
    }
}
