/*
 * Shows the verification info list and its send button, and lets the presenter drive them. Binding
 * wires the toolbar back action and the send button to the presenter. It also registers a
 * keyboard-visibility listener, dropping any earlier one first. The presenter pushes items,
 * progress, errors and toasts through the public methods. One lazily built pagination object is
 * shared by the adapter and resetPagination. On tablets the send button hides while the keyboard
 * is open.
 */
package com.elberex.authorization.screens.verification.info

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.screens.verification.VerificationInfoAdapter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class InfoView @Inject constructor(
        @IsTablet
        val isTablet: Boolean
) : AndroidListView<InfoPresenter, VerificationAdapter>(), KeyboardVisibilityEventListener {

    /**
     * Each widget is looked up in root once, on first access, and then cached.
     */
    private val progressBar: DrawableProgressView by lazy {
        root.findViewById<DrawableProgressView>(R.id.progress_bar)
    }

    private val sendBtn: ElberexButtonView by lazy {
        root.findViewById<ElberexButtonView>(R.id.send_btn)
    }

    private val toolBar: Toolbar by lazy {
        root.findViewById<Toolbar>(R.id.toolbar)
    }

    private val version: View by lazy {
        root.findViewById<View>(R.id.version)
    }

    /**
     * Built on first use, so the presenter is read then.
     */
    private val scrollDownPagination: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter)
    }

    /**
     * Resolved from the application assembly when the view is constructed, not on first use.
     */
    private val toolbarController: ToolbarController =
        BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)

    /**
     * Holds the current registration, so a repeated bindView can remove the old listener before
     * adding a new one.
     */
    private var keyboardVisibilityEventListener : Unregistrar? = null

    /**
     * Phones are locked to portrait, while tablets may rotate.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    override fun getLayoutId(): Int = R.layout.screen_verification

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener { presenter.back() }
        sendBtn.setOnClickListener { presenter.onSendBtnClick() }
        toolbarController.apply {
            setBackIconToClose()
        }
        sendBtn.setText(context.string(R.string.auth_info_user_next_button))
        // Without this, each rebind would stack another keyboard listener on the activity.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener =
            KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    fun showToast(text: String?) = Notifier.notify(root, text, Notifier.Length.LONG)

    /**
     * The adapter shares the same pagination instance that resetPagination restarts.
     */
    override fun createAdapter(): VerificationInfoAdapter {
        return VerificationInfoAdapter(
            scrollDownPagination,
            presenter
        )
    }

    /**
     * Replaces the adapter's items, while addData appends to them. Both cast the adapter to
     * VerificationAdapter.
     */
    fun setData(data: List<ComponentData>) {
        (adapter as VerificationAdapter).setItems(data)
    }

    fun addData(data: List<ComponentData>) {
        (adapter as VerificationAdapter).addItems(data)
    }

    /**
     * Resets the shared pagination, then signals a scroll to the bottom at once, so loading
     * restarts without waiting for the user to scroll.
     */
    fun resetPagination() {
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    fun showToastSelectAbove(text: String?) {
        val template = context.getString(R.string.common_choose_value_of_s_alert)
        // The template's placeholder receives text. A null text is formatted as "null".
        val formatted = String.format(template, text)
        Notifier.notify(root, formatted, Notifier.Length.LONG)
    }

    fun showNetworkError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    fun disableSendBtn() = sendBtn.setEnabled(false)

    fun enableSendBtn() = sendBtn.setEnabled(true)

    private fun showSendBtn() = sendBtn.visible()

    private fun hideSendBtn() = sendBtn.gone()

    fun setProgress(progress: Int, maxProgress: Int) {
        // The maximum is set before the progress, so the progress value goes against the new
        // range.
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    fun showInvalidFieldError() =
        Notifier.notify(root, R.string.common_input_data_validation_1007_error, Notifier.Length.LONG)

    fun scrollToPosition(adapterPosition: Int) = recyclerView.scrollToPosition(adapterPosition)

    override fun onVisibilityChanged(isOpen: Boolean) {
        // Only tablets react to the keyboard. On phones the send button keeps its visibility
        // whatever the keyboard state.
        if (isTablet) {
            if (isOpen) {
                hideSendBtn()
            } else {
                showSendBtn()
            }
        }
    }
}
