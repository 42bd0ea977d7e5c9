/*
 * Chooses which stub the view shows when the screen appears, and routes the stub's button to the
 * profile or support screens. On showed, unavailable personal data yields the no-access stub;
 * otherwise the status string picks one of four stubs, and the blocked case passes the stored
 * comment through TasksStringProvider as its description.
 */
package com.elberex.tasks.screens.stub

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.providers.TasksStringProvider

class StubPresenter: Presenter<TasksRouter, StubView, StubInteractor, ScreenArguments>(){

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    private val configuratorManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    override fun showed() {
        super.showed()
        if (interactor.isAvailablePersonalData()) {
            // Statuses other than the four listed match no branch, so no stub method is called.
            // This includes the empty string returned for missing personal data.
            when(interactor.getPersonalDataStatus()) {
                "reject" -> view.showPersonalDataRejectStub()
                "filling" -> view.showPersonalDataFillingStub()
                "blocked" -> view.showPersonalDataBlockedStub(
                    stringProvider.getDescription(getPersonalDataComment())
                )
                "check" -> view.showPersonalDataCheckStub()
            }
        } else {
            view.showNoAccessStub()
        }
    }

    private fun getPersonalDataComment() = interactor.getPersonalDataComment()

    /**
     * Called from the view's button in the filling and reject stubs.
     */
    fun openProfile() {
        router.startProfileScreen()
    }

    /**
     * Called from the blocked stub's button, which the view shows only when isAvailableSupport is
     * true.
     */
    fun openSupport() {
        router.startSupportScreen()
    }

    // Support is available when at least one contact channel is configured
    fun isAvailableSupport() = configuratorManager.configuration.support != null && (
            !StringUtils.isEmpty(configuratorManager.configuration.support?.mail) ||
            !StringUtils.isEmpty(configuratorManager.configuration.support?.phone) ||
            !StringUtils.isEmpty(configuratorManager.configuration.support?.faq) ||
            (!configuratorManager.configuration.support?.intercomAppId.isNullOrEmpty()
                    && !configuratorManager.configuration.support?.intercomKey.isNullOrEmpty()))
}
