/*
 * Links the info screen's email text to an email app: the presenter gets an email launcher from
 * the application assembly and passes it the address the view supplies.
 */
package com.elberex.authorization.screens.info_united_url

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class InfoUnitedUrlPresenter: Presenter<AuthRouter, InfoUnitedUrlView, Interactor, ScreenArguments>() {

    /**
     * Resolved once, while the presenter is being built, so the application assembly must already
     * be set up at that point.
     */
    private val emailAppLauncher: EmailAppLauncher = BaseApp.getApplication().assembly.getInstance(
        EmailAppLauncher::class.java
    )

    fun openEmail(email: String) = emailAppLauncher
        .start("", true, email)

}
