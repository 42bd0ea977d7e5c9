/*
 * Drives the password verification screen. It inflates the verification layout and fills its list
 * through a VerificationAdapter backed by the presenter. Toolbar navigation and send-button clicks
 * go to the presenter. The presenter in turn pushes list data, item refreshes, progress, button
 * enabled state and notifications back through the public methods. On tablets, a keyboard listener
 * registered in bindView hides the send button while the keyboard is open and shows it again when
 * it closes.
 */
package com.elberex.authorization.screens.verification.password

import android.view.View

import androidx.appcompat.widget.Toolbar

import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController

import javax.inject.Inject

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class PasswordView @Inject constructor(@IsTablet val isTablet: Boolean) :
    AndroidListView<PasswordPresenter, VerificationAdapter>(), KeyboardVisibilityEventListener {

    /**
     * These views are found under root only on first use, so none of them may be touched before
     * the root view exists.
     */
    private val progressBar: DrawableProgressView by lazy { root.findViewById<DrawableProgressView>(R.id.progress_bar) }
    private val sendBtn: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.send_btn) }
    private val toolBar: Toolbar by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val version: View by lazy { root.findViewById<View>(R.id.version) }
    private val toolbarController =
        BaseApp.application.assembly.getInstance(ToolbarController::class.java)
    private var keyboardVisibilityEventListener: Unregistrar? = null
    /**
     * Phones are locked to portrait, while tablets may rotate.
     */
    override fun isForcePortrait() = !isTablet

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener { presenter.back() }
        sendBtn.setOnClickListener { presenter.onSendBtnClick() }
        // The toolbar icon becomes a close icon, but tapping it still calls presenter.back().
        toolbarController.setBackIconToClose()
        sendBtn.text = string(context, R.string.auth_info_user_next_button)
        // Any earlier registration is removed first, so repeated bindView calls leave exactly one
        // keyboard listener on the activity.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity,this)
    }

    override fun getLayoutId() = R.layout.screen_verification

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun createAdapter() = VerificationAdapter(presenter)

    fun setData(data: List<ComponentData>) = adapter.setItems(data)

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    private fun showSendBtn() {
        sendBtn.visible()
    }

    private fun hideSendBtn() {
        sendBtn.gone()
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    /**
     * The keyboard is dismissed before the base class handles hiding the screen.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }


    fun refreshComponent(item: ComponentData) = adapter.notifyItemChanged(item)

    /**
     * Only tablets react here, so on phones the send button's visibility never changes with the
     * keyboard.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isTablet) {
            if (isOpen) hideSendBtn() else showSendBtn()
        }
    }

}
