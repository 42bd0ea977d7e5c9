/*
 * Backs the verification form screen as a list view whose VerificationAdapter shows the
 * ComponentData rows the presenter passes to setData. bindView wires the toolbar back action and
 * the send button to the presenter. It also registers this view for keyboard visibility events,
 * which drive onVisibilityChanged. The presenter then drives the screen through the public methods
 * for progress, scrolling, button state and error notifications. The view lookups are lazy and
 * read from root, so they should first be touched only after bindView has bound the layout.
 */
package com.elberex.authorization.screens.verification.form

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class FormView @Inject constructor(@IsTablet val isTablet: Boolean) :
        AndroidListView<FormPresenter, VerificationAdapter>(), KeyboardVisibilityEventListener {

    // On tablets the send button is hidden while the keyboard is open
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isTablet) {
            if (isOpen) {
                hideSendBtn()
            } else {
                showSendBtn()
            }
        }
    }

    /**
     * Taken from the application's assembly when the view is constructed rather than injected, so
     * it exists before any view is bound.
     */
    private val stringProvider = BaseApp.getApplication()
            .assembly
            .getInstance(AuthorizationStringProvider::class.java)

    /**
     * Each view is looked up once on first access and then cached for the life of this object.
     */
    private val progressBar by lazy {
        root.findViewById<DrawableProgressView>(R.id.progress_bar)
    }

    private val sendBtn by lazy {
        root.findViewById<ElberexButtonView>(R.id.send_btn)
    }

    private val toolBar by lazy {
        root.findViewById<Toolbar>(R.id.toolbar)
    }

    private val version by lazy {
        root.findViewById<View>(R.id.version)
    }

    private val titleView by lazy {
        root.findViewById<TextView>(R.id.title)
    }

    /**
     * Holds the current registration so that a repeated bindView can drop the earlier listener
     * first.
     */
    private var keyboardVisibilityEventListener : Unregistrar? = null

    /**
     * Only phones are locked to portrait; tablets may rotate.
     */
    override fun isForcePortrait() = !isTablet

    override fun createAdapter(): VerificationAdapter {
        return VerificationAdapter(presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener { presenter.back() }
        sendBtn.setText(stringProvider.getContinueText())
        sendBtn.setOnClickListener {
            presenter.onSendBtnClick()
        }
        // Unregistering first keeps a rebind from leaving two listeners that would both toggle the
        // send button.
        keyboardVisibilityEventListener?.unregister()
        // Registers against the hosting activity with this view as the listener, so keyboard
        // changes arrive in onVisibilityChanged.
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn(){
        sendBtn.isEnabled = true
    }

    override fun getLayoutId() = R.layout.screen_verification

    override fun setTitle(title: String) {
        titleView.text = title
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    /**
     * Each error method shows a long notification anchored to root with a fixed string resource;
     * they differ only in the message.
     */
    fun showInputError() {
        Notifier.notify(
                root,
                R.string.common_input_data_validation_1007_error,
                Notifier.Length.LONG
        )
    }

    fun showModuleUnavailableError() {
        Notifier.notify(
                root,
                R.string.common_module_unavailable_1006_error,
                Notifier.Length.LONG
        )
    }

    fun showNetworkError() {
        Notifier.notify(
                root,
                R.string.common_internet_connect_error_alert_text,
                Notifier.Length.LONG
        )
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        // The new maximum is applied before the progress, so the progress value is measured
        // against it rather than the previous maximum.
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    fun scrollToPosition(adapterPosition: Int) {
        // The position is an index into the adapter's items, that is, into the list last given to
        // setData.
        recyclerView.scrollToPosition(adapterPosition)
    }

    private fun showSendBtn() {
        sendBtn.visible()
    }

    private fun hideSendBtn() {
        sendBtn.gone()
    }
}
