/*
 * Decides whether the empty-support screen offers a support button, and opens the support contacts
 * screen when it is pressed. On viewCreated it reads the support section of the current
 * configuration; a missing section makes every value null, which counts as empty.
 */
package com.elberex.core.screens.empty_support

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class EmptySupportPresenter : Presenter<BaseRouter, EmptySupportAndroidView, Interactor, ScreenArguments>() {

    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    override fun viewCreated() {
        super.viewCreated()
        val mail = configurationManager.configuration.support?.mail
        val intercomAppId = configurationManager.configuration.support?.intercomAppId
        val intercomKey = configurationManager.configuration.support?.intercomKey
        val phone = configurationManager.configuration.support?.phone
        val faq = configurationManager.configuration.support?.faq
        // Intercom counts only when both app id and key are non-empty; an app id without a key
        // does not count.
        val intercomReady = intercomAppId.isNullOrEmpty().not() && intercomKey.isNullOrEmpty().not()

        // Example: mail and phone empty, faq null, only intercomAppId set: all four checks hold,
        // so the button is hidden.
        if (mail.isNullOrEmpty() && phone.isNullOrEmpty() && faq.isNullOrEmpty() && intercomReady.not()) {
            view.hideSupportButtons()
        } else {
            view.showSupportButton()
        }
    }

    fun onSupportClick() {
        router.startSupportContactsScreen()
    }
}
