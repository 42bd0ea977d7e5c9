/*
 * Screen view where the user enters a portal address or picks one used earlier. Each text change
 * enables the go-to-login button when the text is non-empty and disables it when empty, and a tap
 * passes the current text to the presenter's getSettings. Earlier domains are shown in a
 * RecyclerView whose adapter is built with the presenter. setList reveals their container, and
 * removeDomain hides it again once the adapter has no items left. Errors appear as long
 * notifications anchored on the domain container, and a deletion is confirmed in a dialog whose
 * buttons call back into the presenter.
 */
package com.elberex.authorization.screens.united_url_login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.showWithCustomizeButtons
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexCircleProgressButtonView
import com.elberex.core.view.VersionView
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class UnitedUrlLoginView : AndroidView<UnitedUrlLoginPresenter>() {

    override fun getLayoutId() = R.layout.screen_frame_united_url_login

    /**
     * Phones are locked to portrait, while tablets may rotate freely.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    /**
     * Every view reference is resolved lazily from root on first use, so none can be read before
     * the layout has been inflated.
     */
    private val goToLoginButton: ElberexCircleProgressButtonView by lazy {
        root.findViewById(R.id.go_to_login)
    }

    private val urlLoginEditText: ElberexEditText by lazy {
        root.findViewById(R.id.url_login)
    }

    private val earlierContainer: LinearLayout by lazy {
        root.findViewById(R.id.earlier_container)
    }

    private val list: RecyclerView by lazy {
        root.findViewById(R.id.list)
    }

    private val loginHelpButton: ElberexButtonView by lazy {
        root.findViewById(R.id.login_help)
    }

    /**
     * Created on first access, which in practice is in bindView when it is attached to the list.
     */
    private val adapter: UnitedUrlLoginAdapter by lazy {
        UnitedUrlLoginAdapter(presenter)
    }

    private val rootContainer: ViewGroup by lazy {
        root.findViewById(R.id.domain_container)
    }

    private val versionView: VersionView by lazy {
        root.findViewById(R.id.version)
    }

    /**
     * Resolved from the application's assembly by the IsTablet qualifier and cached after the
     * first read.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.application.assembly.getNamedInstance(
            Boolean::class.java,
            IsTablet::class.java
        )
    }

    override fun bindView(view: View) {
        goToLoginButton.setOnClickListener {
            presenter.getSettings(urlLoginEditText.text.toString())
        }
        loginHelpButton.setOnClickListener {
            presenter.openLoginHelpScreen()
        }
        // FlexboxLayoutManager lays the domain items out in flexible rows rather than a single
        // column.
        list.layoutManager = FlexboxLayoutManager(context)
        list.adapter = adapter

        urlLoginEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null or empty sequence counts as length 0 and disables the button, so typing a
                // single character enables it and clearing the field disables it again.
                goToLoginButton.isEnabled = (s?.length ?: 0) > 0
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    fun toggleGoToLoginButton() {
        // Delegates to the button's toogleProgressAndText, which switches it between its progress
        // and text states.
        goToLoginButton.toogleProgressAndText()
    }

    fun updateVersion() {
        versionView.updateText()
    }

    fun setList(list: List<ComponentData>) {
        // The container is made visible even when the list is empty; only removeDomain ever hides
        // it.
        earlierContainer.visible()
        adapter.setItems(list)
    }

    fun removeDomain(componentData: ComponentData) {
        adapter.removeItem(componentData)
        // Removing the last remaining domain takes itemCount from 1 to 0, which hides the whole
        // earlier section.
        if (adapter.itemCount == 0) {
            earlierContainer.gone()
        }
    }

    /**
     * The rejected domain is inserted into the localized not-found message.
     */
    fun showWrongDomain(domain: String) {
        Notifier.notify(
            rootContainer,
            context.string(
                R.string.auth_portal_not_found_error,
                domain
            ), Notifier.Length.LONG
        )
    }

    fun showConnectionError() {
        Notifier.notify(
            rootContainer,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Confirming calls presenter.removeDomain with the same item, and cancelling calls
     * cancelRemoveDomain, so the presenter hears about either choice. Both buttons are styled with
     * the wrong color.
     */
    fun showWarningDelete(domain: String, item: ComponentData) {
        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.auth_delete_portal_url_title)
            .setMessage(context.string(R.string.auth_delete_portal_url_hint, domain))
            .setPositiveButton(R.string.common_delete_content_yes_alert_button) { _, _ ->
                presenter.removeDomain(item)
            }
            .setNegativeButton(R.string.common_cancel_button) { _, _ ->
                presenter.cancelRemoveDomain()
            }
            .showWithCustomizeButtons(R.color.wrong)
    }
}
