/*
 * Shows a login screen as a list of components, passes taps on registration, back navigation and
 * the language item to CommonLoginPresenter, and offers show and hide methods the presenter calls
 * for the registration button, back arrow, errors, dialogs, biometric prompt and language flag.
 * bindView must run first: it inflates the toolbar menu, and only after that can the language item
 * be looked up. Component data reaches the list through setData, which replaces the adapter's
 * items.
 */
package com.elberex.authorization.screens.login

import android.view.MenuItem
import android.view.View
import android.webkit.CookieManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.authorization.R
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.SelectInterfaceLocaleDialog
import com.elberex.core.app.BaseApp
import com.elberex.core.flag
import com.elberex.core.gone
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.services.Notifier
import com.elberex.core.showWithCustomizeButtons
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale

abstract class CommonLoginView : AndroidListView<CommonLoginPresenter, ComponentAdapter>() {

    /**
     * Resolved once, on first use, as the Boolean that the app's assembly registers under the
     * IsTablet qualifier.
     */
    private val isTablet by lazy {
        BaseApp.application.assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    /**
     * Phones are locked to portrait; tablets may rotate.
     */
    override fun isForcePortrait() = !isTablet

    override fun getLayoutId(): Int = R.layout.screen_frame_login

    private val registration: View by bind(R.id.registration)

    private val toolbar: ElberexToolbar by bind(R.id.toolbar)

    /**
     * Lazy, so the lookup happens on first access and the result is kept; it must not be read
     * before inflateMenu in bindView, or findItem finds no item.
     */
    private val languageMenuItem: MenuItem by lazy {
        toolbar.menu.findItem(R.id.language)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        registration.setOnClickListener { presenter.onRegistrationClick() }
        toolbar.inflateMenu(R.menu.login_menu)
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        languageMenuItem.actionView?.setOnClickListener {
            presenter.onSelectLanguageClick()
        }

        // Обновить кнопку "назад"
        view?.post {
            presenter.updateBackButton()
        }
    }

    /**
     * Open so subclasses can change how data reaches the list; by default the adapter's items are
     * replaced with the given list.
     */
    open fun setData(data: List<ComponentData>) {
        (adapter as ComponentAdapter).setItems(data)
    }

    /**
     * Writes both texts into the registration view's own title and description fields, then makes
     * it visible.
     */
    fun showRegistrationButton(name: String, description: String) {
        registration.findViewById<TextView>(R.id.title).setText(name)
        registration.findViewById<TextView>(R.id.description).setText(description)
        registration.visible()
    }

    fun hideRegistrationButton() {
        registration.gone()
    }

    /**
     * Only sets the arrow icon; the navigation tap is already sent to presenter.back() in
     * bindView.
     */
    fun showBackButton() {
        with(toolbar) {
            setNavigationIcon(
                ContextCompat.getDrawable(this@CommonLoginView.context, R.drawable.ic_arrow_back)
            )
            setOnClickListener { presenter.back() }
        }
    }

    fun hideBackButton() {
        with(toolbar) {
            // A null icon removes the navigation button from the toolbar.
            setNavigationIcon(null)
        }
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG)
    }

    fun showSettingsError() {
        MaterialAlertDialogBuilder(this.context).apply {
            setMessage(R.string.auth_alert_msg_if_old_backend)
            setPositiveButton(android.R.string.ok, null)
        }.show()
    }

    /**
     * The message names both domains; only the positive button runs command, the negative button
     * just closes the dialog, and the buttons get the wrong colour.
     */
    fun showWarningDeletingStatistics(currentDomain: String, oldDomain: String, command: () -> Unit) {
        MaterialAlertDialogBuilder(this.activity).apply {
            setMessage(this@CommonLoginView.context.string(
                R.string.auth_signing_in_new_portal_will_delete_current_data_hint,
                currentDomain,
                oldDomain
            ))
            setPositiveButton(
                R.string.common_delete_content_yes_alert_button
            ) { _, _ ->
                command()
            }
            setNegativeButton(R.string.common_cancel_button) { _, _ ->

            }
        }.showWithCustomizeButtons(R.color.wrong)
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun hided() {
        super.hided()
        // Hides the keyboard whenever the screen is hidden, so it does not stay over the next
        // screen.
        hideKeyboard()
    }

    fun showBiometricAuth(callback: (Boolean) -> Unit) {
        // Passes the biometric result straight to the caller: true or false.
        activity.requestBiometric {
            callback(it)
        }
    }

    fun showSelectInterfaceLangDialog(locales: List<Locale>, callback: (Locale) -> Unit) {
        SelectInterfaceLocaleDialog(context, locales, callback).show()
    }

    fun setInterfaceLanguage(locale: Locale) {
        // Safe calls: if the action view or its text field is absent, nothing changes.
        languageMenuItem.actionView?.findViewById<TextView>(R.id.language_text)?.text =
            locale.flag
    }

    fun clearCache() {
        // Removes the WebView session cookies, and flush then writes the cookie store to storage.
        CookieManager.getInstance().removeSessionCookies(null)
        CookieManager.getInstance().flush()
    }
}
