/*
 * Base presenter for login screens: it loads the screen's components through the interactor and
 * refreshes the registration and back buttons after every load. Subclasses pass login responses to
 * saveAuthResult. On success it stores the session and routes to the license, splash or
 * verification screen. On error it shows a settings error, opens the lock screen or shows a toast.
 * viewCreated starts the first load, and showed clears stored login data and reapplies the
 * interface language each time the screen appears; dependencies are resolved lazily on first use.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.beans.requests.LoginError
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage
import com.elberex.core.screens.wrapper_screen.ChildWrapperEmptyInterface
import com.elberex.core.services.LocaleInteractor
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutine
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

abstract class CommonLoginPresenter : ListPresenter<AuthRouter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(),
        OnComponentClickListener, ChildWrapperEmptyInterface {
    private val errorHandler: ErrorHandler by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure())
    private val blockingMessageDataStorage: BlockingMessageDataStorage by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure2())
    /**
     * Last component list from getAuth; stays null until the first success and may be an empty
     * list.
     */
    protected var data: List<ComponentData>? = null
    private val verificationStorage: UserVerificationStorage by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure3())
    protected val configurationManager: ConfigurationManager by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure4())
    internal val analyticService: AuthAnalyticService by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure5())

    private val localeInteractor: LocaleInteractor by lazy(CommonLoginPresenterSpecialInlinedLazyInjectClosure6())

    /**
     * Empty by default, so subclasses override it only for the clicks they handle.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {}

    override fun viewCreated() {
        super.viewCreated()
        // The components are loaded as soon as the view exists, before the screen is shown.
        onRefresh()
    }

    override fun showed() {
        super.showed()
        interactor.clearLoginData()
        view.setInterfaceLanguage(localeInteractor.getInterfaceLanguage())
    }

    override fun onRefresh() {
        super.onRefresh()
        // Progress fades in on start and out in onCompleted, and onGetAuthComplete also runs
        // there, so the buttons are updated after both a success and an error.
        interactor.getAuth(MainThreadEmitBuilder<List<ComponentData>>()
                .onStart {
                    view.fadeInProgress()
                }.onSuccess { value, _ ->
                    data = value
                    // A null or empty list falls through the elvis to onEmpty instead of setData.
                    data?.takeIf { it.isNotEmpty() }?.let {
                        view.setData(it)
                    } ?: onEmpty()
                }.onError {
                    view.showConnectionError()
                }.onCompleted {
                    view.fadeOutProgress()
                    onGetAuthComplete()
                }.build())
    }

    open fun onGetAuthComplete() {
        updateRegistrationButton()
        updateBackButton()
    }

    open fun canShowRegistration() = configurationManager.configuration.isRegistrationEnabled

    /**
     * Both conditions must hold; for example, a router length of 1 hides the arrow whatever the
     * screen.
     */
    open fun needShowArrowBack() = router.router.length > 1 && !router.isFirstScreen(screen)

    /**
     * Hook run just before the lock screen opens for error 3017; a no-op here.
     */
    open fun updateUserCredentials() {}

    fun onRegistrationClick() {
        // When offline, neither registration path runs and only the connection error is shown.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        // With login and password enabled, registration opens its own screen; otherwise a
        // registration request runs as a coroutine and its result goes to the closures.
        if (interactor.isLoginPassEnabled()) {
            router.startRegistrationScreen()
        } else  runCoroutine<LoginRequestBean> {
            execute { interactor.registrationRequest() }
            onStart(CommonLoginPresenterOnRegistrationClickClosure1x2(this@CommonLoginPresenter))
            onSuccess(CommonLoginPresenterOnRegistrationClickClosure1x3(this@CommonLoginPresenter))
            onCompleted(CommonLoginPresenterOnRegistrationClickClosure1x4(this@CommonLoginPresenter))
        }
    }

   /**
    * Runs command at once unless this is a united build, the old company id is non-zero and it
    * differs from the current one. In that case both domains are fetched, and command runs only
    * from the callback of the statistics-deletion warning.
    */
   protected fun checkOldCompanyForUnitedBuild(command: () -> Unit) {
        val oldCompanyId = interactor.oldCompanyId
        val currentCompanyId = interactor.currentCompanyId

       if (BaseApp.application.assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)
               && oldCompanyId != 0
               && oldCompanyId != interactor.currentCompanyId) {
           interactor.getDomains(currentCompanyId, oldCompanyId, MainThreadEmitBuilder<Pair<String, String>>()
                   .onSuccess { response, _ ->
                       view.showWarningDeletingStatistics(response.first, response.second) { command() }
                   }.build())
       } else command()
    }

    /**
     * The success branch is checked first, so a bean with both success and error set is handled as
     * a success.
     */
    fun saveAuthResult(auth: LoginRequestBean, authType: String? = null) {
        when {
            auth.success != null -> {
                val profile = auth.success.profile
                val userState = auth.success.user_state
                // The blocking-message flag is stored before the profile check, so it is set even
                // when the profile is missing.
                blockingMessageDataStorage.setBlockingMessageFlag(userState.hasBlockedMessages == 1)

                // A success without a profile is reported through showError with the error's code.
                if (profile == null)
                    showError(auth.error.code)
                else {
                    analyticService.sendAuthSuccessEvent()
                    // DataDrop fires when the stored previous id differs from the new profile id,
                    // before the new login bean is saved.
                    if (interactor.getIntFromStore("SP_PREVIOUS_ID") != profile.id)
                        BaseApp.application.appEventBus.fireEventOnUiThread(CoreEvents.DataDrop())
                    interactor.saveLoginBean(auth.success, authType)

                    // The stored verification set is the user fields, with FIELD_GROUPS appended
                    // only when groups is non-empty; the !! throws if needToVerify is null.
                    verificationStorage.set(profile.needToVerify!!.userFields + if (profile.needToVerify.groups.isNotEmpty()) ProfileBean.FIELD_GROUPS else "")
                    verificationStorage.setGroupsIdsForVerification(profile.needToVerify.groups)
                    interactor.updateCurrentCompany()

                    if (auth.success.profile.needToAcceptLicense == 1)
                        router.startLicenseScreen()
                    else router.goToSplashOrVerification(verificationStorage.screens.size)
                }
            }
            auth.error != null -> {
                val error = auth.error ?: return
                view.clearCache()
                when (error.code) {
                    -1 -> {
                        view.showSettingsError()
                    }
                    // login is locked for a while
                    3017 -> {
                        val loginError = error.log as? LoginError
                        // A missing log, or one that is not a LoginError, gives a lock time of 0.
                        val time = loginError?.expiresIn ?: 0
                        updateUserCredentials()
                        router.startLoginLockScreen(time)
                    }
                    else -> {
                        showError(auth.error.code)
                    }
                }
            }
        }
    }

    fun showError(code: Int) {
        // Code 1009 shows no toast; every other code is turned into text by errorHandler.
        if (code == 1009) return
        view.showToast(errorHandler.getStringForErrorWithContext(code))
    }

    private fun updateRegistrationButton() {
        if (canShowRegistration()) {
            val data = interactor.createRegistrationButtonComponent()
            // Title and description default to empty strings when the component lacks them.
            val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
            val description = (data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            view.showRegistrationButton(title.orEmpty(), description.orEmpty())
        } else {
            view.hideRegistrationButton()
        }
    }

    fun updateBackButton() {
        if (needShowArrowBack()) {
            view.showBackButton()
        } else {
            view.hideBackButton()
        }
    }

    /**
     * By default the help screen opens without the restore button.
     */
    fun onLoginHelpClick(isShowRestoreBtn: Boolean = false) = router.startLoginHelpScreen(isShowRestoreBtn)

    fun onSelectLanguageClick() {
        view.showSelectInterfaceLangDialog(localeInteractor.getInterfaceLocaleList()) { locale ->
            if (localeInteractor.getInterfaceLanguage() != locale) {
                view.setInterfaceLanguage(locale)
                localeInteractor.setInterfaceLocale(locale)
                localeInteractor.setContentLocale(locale)
                runCoroutine(CommonLoginPresenterOnSelectLanguageClickClosure1x1(this@CommonLoginPresenter))
            }
        }
    }
}
