/*
 * Drives the splash screen as a step machine: processCurrentStep reads state.nextStep and either
 * routes to another screen or starts one async stage (config, data sync, update check). Each stage
 * records its outcome in the shared SplashPresenterState and then calls processCurrentStep again
 * to move on. Work runs in coroutines on the main dispatcher and switches to Dispatchers.IO for
 * blocking calls. Failures are sorted by CodeException code: some get no action here, code 3009
 * sends the user to login, and others either continue or show an error. Most services are taken
 * from the application assembly at construction, and four are resolved lazily.
 */
package com.elberex.authorization.screens.splash

import android.os.Handler
import android.os.Looper
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.UpdateRuleProvider
import com.elberex.commonresources.versionMoreThen
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.Url
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.LocaleInteractor
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.core.services.UpdateException
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.synchronization.SynchronizationException
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashPresenter : Presenter<AuthRouter, SplashAndroidView, SplashInteractor,
        SplashArguments>(), CoroutineScope {

    /**
     * Built on every read, so each launch runs on the main thread under a Job made for that read.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    internal val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val store = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    internal val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val updateRuleProvider = BaseApp.getApplication().assembly.getInstance(UpdateRuleProvider::class.java)
    private val intercomActionProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    private val restartStore = BaseApp.getApplication().assembly.getInstance(RestartImportantDataStorage::class.java)
    private val whatsNewController = BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java)
    private val authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)
    /**
     * These four are resolved on first access instead of at construction like the fields above.
     */
    private val tracker: AuthAnalyticService by lazy(SplashPresenterSpecialInlinedLazyInjectClosure())
    internal val apiEnvironmentHashProvider: ApiEnvironmentHashProvider by lazy(SplashPresenterSpecialInlinedLazyInjectClosure2())
    private val isUnitedBuild: Boolean by lazy(SplashPresenterSpecialInlinedLazyInjectClosure3(IsUnitedBuild::class.java))
    private val localeInteractor: LocaleInteractor by lazy(SplashPresenterSpecialInlinedLazyInjectClosure4())
    /**
     * Shared by all stages; showed() replaces it only in one case, otherwise the existing step and
     * flags are kept and the flow resumes from them.
     */
    private var state: SplashPresenterState = SplashPresenterState()

    init {
        eventBus.fireEventOnUiThread(CoreEvents.AccessCodeScreenExit())
    }

    override fun viewCreated() {
        super.viewCreated()
        rateAppService.verifyUserCanRateApp(view.activity)
        // A stored value of 0 triggers onNegativeEvent, so this branch runs only while no nonzero
        // date is recorded.
        if (rateAppService.lastDateOfNegativeEvent == 0L) {
            rateAppService.onNegativeEvent()
        }
    }

    override fun showed() {
        super.showed()
        view.showCircleProgress()
        // A fresh state restarts the sequence from its initial step only when no access code is
        // needed and the license is accepted; in every other case the earlier progress is kept.
        if (!interactor.isAccessCodeNeeded() && interactor.isLicenseAccepted()) {
            state = SplashPresenterState()
        }
        state.configPresence = arguments.hasConfig
        state.userDataValid = interactor.isUserDataActualAndValid()

        // Posting to the main looper delays the first step until showed() has returned and the
        // current main-thread message has finished.
        Handler(Looper.getMainLooper()).post { processCurrentStep() }
    }

    private fun startMainScreen() {
        if (isUnitedBuild) {
            // A company id of -1 means no company is selected, so united builds send the user to
            // the URL login screen in that case.
            if (interactor.getCurrentCompanyId() == -1) {
                router.startUnitedUrlLoginScreen()
            } else {
                router.startUnitedAndLoginScreen()
            }
        } else {
            router.startLogin(true)
        }
    }

    /**
     * With no deeplink, -1 leads to URL login and any other id reloads that company's config.
     * Non-united builds ignore the deeplink and always reload the current company.
     */
    private fun configureCompany(deeplink: String?) {
        val currentCompanyId = interactor.getCurrentCompanyId()
        if (deeplink == null) {
            if (currentCompanyId == -1) {
                router.startUnitedUrlLoginScreen()
            } else {
                loadConfig(currentCompanyId)
            }
        } else {
            if (isUnitedBuild) {
                val url = Url(deeplink)
                // The first path segment is taken as the company id; a non-numeric segment or an
                // empty path gives null, and with no current company that null is passed to
                // loadConfig.
                val companyId = url.pathSegments.firstOrNull()?.toIntOrNull()
                // String.toBoolean gives true only for "true" in any letter case; an absent query
                // gives false.
                val isChangeCompanyCloned = url.queries["changeCompany"]?.toBoolean() ?: false
                if (currentCompanyId == companyId) {
                    loadConfig(currentCompanyId)
                } else {
                    // Example: current company 7 and a deeplink whose first segment is 42 with
                    // changeCompany=true loads config for 42 directly. Without that query, a
                    // dialog is shown: accepting launches the closure with the deeplink and 42,
                    // while declining reloads 7.
                    if (currentCompanyId == -1 || isChangeCompanyCloned) {
                        loadConfig(companyId)
                    } else {
                        if (companyId != null) {
                            view.showChangeCompanyDialog {
                                if (it) {
                                    launch(block = SplashPresenterConfigureCompanyClosure1x1(this, deeplink, companyId))
                                } else {
                                    loadConfig(currentCompanyId)
                                }
                            }
                        }
                    }
                }
            } else {
                loadConfig(currentCompanyId)
            }
        }
    }

    private fun processCurrentStep() {
        // Each branch either routes away or starts async work that calls back into this method, so
        // the method itself never loops.
        when (state.nextStep) {
            SplashPresenterState.Steps.GET_CONFIG -> {
                // Logged-in users get their Intercom data refreshed instead of a progress
                // indicator; both then load config and do the one-time user storage update.
                if (!userStorage.isLoggedIn) view.showCircleProgress()
                else updateIntercomFields()
                configureCompany(arguments.deeplink)
                updateUserStorage()
            }
            SplashPresenterState.Steps.LOGIN -> startMainScreen()
            SplashPresenterState.Steps.LOAD_DATA -> {
                // The stored value is written by loadUpdate as the version digits, and 900 is used
                // when it was never stored. Example: "9.1.0" was saved as 910, which is <= 910, so
                // DataDrop fires before loading.
                val lastVersionBeforeUpdate = store.getInt("last_version_before_update", 900)
                if (lastVersionBeforeUpdate <= 910) {
                    eventBus.fireEvent(CoreEvents.DataDrop())
                }
                loadData()
            }
            SplashPresenterState.Steps.LOAD_UPDATE -> loadUpdate()
            SplashPresenterState.Steps.DONE -> {
                checkLocaleChanged()

                // Progress is hidden on both paths; only the main-module path finishes the
                // activity.
                if (state.isUpdatePresent) {
                    router.startUpdateScreen(state.update)
                } else {
                    router.startMainModule()
                    view.finishActivity()
                }
                view.hideCircleProgress()
            }
        }
    }

    private fun updateUserStorage() {
        // The flag is set right after launching, without waiting for the IO block, so this runs at
        // most once until the flag is cleared elsewhere.
        if (userStorage.isBiometricWasShownOptionReset) return
        launch {
            withContext(Dispatchers.IO, SplashPresenterUpdateUserStorageClosure1x1(this@SplashPresenter))
        }
        userStorage.isBiometricWasShownOptionReset = true
    }

    private fun updateIntercomFields() {
        intercomActionProvider.logOut()
        intercomActionProvider.updateUserCredentionals()
    }

    private fun checkLocaleChanged() {
        // Only resets the flag; nothing else in this presenter reacts to it.
        if (store.getBoolean("locale_changed")) {
            store.setBoolean("locale_changed", false)
        }
    }

    fun loadConfig(id: Int? = null) {
        launch(coroutineContext) {
            // Read before the try so the catch block can still choose between continuing with the
            // existing config and showing the load error.
            val hasConfig = interactor.hasConfig()
            try {
                state.configPresence = hasConfig
                withContext(Dispatchers.IO, SplashPresenterLoadConfigClosure1x1(id, this@SplashPresenter))
                localeInteractor.updateInterfaceLanguageCountry()
                // When the interface locale is missing, the default is set and the activity
                // restarts; processCurrentStep is not called on that path.
                if (!localeInteractor.isInterfaceLocaleExists()) {
                    localeInteractor.setInterfaceLocale(localeInteractor.getDefaultInterfaceLocale())
                    router.restartActivity()
                } else {
                    eventBus.fireEventOnUiThread(CoreEvents.ApplicationResumed())
                    processCurrentStep()
                }
            } catch (th: Throwable) {
                // Access-code codes (4009–4011) and code 1009 get no action here. Code 3009 goes
                // to login, and any other failure continues only if a config was already present.
                when {
                    isAccessCodeException(th) -> {
                    }
                    isNeedUpdateApplication(th) -> {
                    }
                    isTokenException(th) -> startMainScreen()
                    else -> {
                        if (hasConfig)
                            processCurrentStep()
                        else
                            view.showConfigLoadingError()
                    }
                }
            }
        }
    }

    private fun isTokenException(th: Throwable): Boolean {
        val isCodeException = th is CodeException
        // True only for a CodeException with code 3009.
        return if (!isCodeException) false else (th as CodeException).code == 3009
    }

    private fun isAccessCodeException(th: Throwable): Boolean {
        val isAccessCodeException = th is CodeException
        if (!isAccessCodeException) return false
        val code = (th as CodeException).code
        // True only for a CodeException with code 4009, 4010 or 4011.
        return code == 4009 ||
                code == 4010 ||
                code == 4011
    }

    private fun isNeedUpdateApplication(th: Throwable): Boolean {
        val isCodeException = th is CodeException
        // True only for a CodeException with code 1009.
        return if (!isCodeException) false else (th as CodeException).code == 1009
    }

    private fun loadData() {
        // Returns early while the interactor reports a load in progress, so a second call does not
        // start another sync.
        if (interactor.isLoadDataInProgress()) return
        checkUserIdAndWriteIfNeeded()
        launch(coroutineContext) {
            tracker.startLoadingPerformanceEvent()
            try {
                // An existing content locale is reapplied; otherwise one must be chosen before the
                // sync can start.
                if (localeInteractor.isContentLocaleExists()) {
                    localeInteractor.setContentLocale(localeInteractor.getContentLanguage())
                } else {
                    val deferred = CompletableDeferred<Locale>()
                    val contentLocales = localeInteractor.getContentLocales()

                    // a single content locale is applied without asking the user
                    if (contentLocales.size == 1) {
                        deferred.complete(contentLocales.first())
                    } else {
                        view.showSelectContentLangDialog(contentLocales, SplashPresenterLoadDataClosure1x1(deferred))
                    }

                    // Suspends the coroutine, not the main thread, until the deferred is
                    // completed, either directly above or through the closure handed to the
                    // dialog.
                    val choise = deferred.await()
                    localeInteractor.setContentLocale(choise)
                }

                view.fadeInLogoAndShowProgress()
                view.showCircleProgress()
                withContext(Dispatchers.IO, SplashPresenterLoadDataClosure1x2(this@SplashPresenter))
                // Marks sync finished so the next processCurrentStep moves past LOAD_DATA.
                state.syncDone()
                processCurrentStep()
            } catch (th: Throwable) {
                when {
                    isAccessCodeException(th) -> {
                    }
                    isNeedUpdateApplication(th) -> {
                    }
                    isTokenException(th) -> startMainScreen()
                    else -> processSyncError(th)
                }
            }
            // Runs after both the success path and the catch, since every catch branch returns
            // normally.
            tracker.stopLoadingPerformanceEvent()
        }
    }

    private fun processSyncError(throwable: Throwable) {
        throwable.printStackTrace()
        val stopsSync = isExceptionStopsSync(throwable)
        val isUserDataValid = isExceptionIsInvalidData(throwable)
        if (!stopsSync) {
            view.messageSomeDataNotLoaded()
        }
        // Example: a SynchronizationException wrapping an UpdateException with errorCode 3010 sets
        // userDataValid to false. The sync is still marked done so the flow continues to the next
        // step.
        state.userDataValid = isUserDataValid
        state.onErrorsInSync()
        state.shouldStopSync = stopsSync
        state.syncDone()
        processCurrentStep()
        if (!stopsSync) {
            view.messageSomeDataNotLoaded()
        }
    }

    private fun isExceptionIsInvalidData(throwable: Throwable): Boolean {
        // Returns true, meaning the data is still valid, in every case except a
        // SynchronizationException whose throwable is an UpdateException with errorCode 3010.
        var isValid = true
        when (throwable) {
            is SynchronizationException -> {
                val cause = throwable.throwable
                if (cause is UpdateException && cause.errorCode == 3010) isValid = false
            }
        }
        return isValid
    }

    private fun isExceptionStopsSync(throwable: Throwable): Boolean {
        var result = when (throwable) {
            is UpdateException -> throwable.shouldStopSync()
            is SynchronizationException -> throwable.shouldStopSync()
            else -> false
        }
        // A cause that is an UpdateException or SynchronizationException overrides the top-level
        // decision. Example: a plain exception whose cause says stop yields true.
        throwable.cause?.let {
            when (it) {
                is UpdateException -> {
                    result = it.shouldStopSync()
                }
                is SynchronizationException -> {
                    result = it.shouldStopSync()
                }
            }
        }
        return result
    }

    private fun checkUserIdAndWriteIfNeeded() {
        val userStorage = userStorage.user
        // A non-positive id is replaced by SP_PREVIOUS_ID from the store, and every other user
        // field is copied unchanged.
        if (userStorage.id <= 0) {
            val user = User(store.getInt("SP_PREVIOUS_ID"), userStorage.login, userStorage.firstName, userStorage.lastName, userStorage.email, userStorage.phone, userStorage.avatar, userStorage.groups, userStorage.role, userStorage.isEmailVerified, userStorage.allowSkipMaterials, userStorage.chief)
            this.userStorage.saveUser(user)
        }
    }

    private fun loadUpdate() {
        // With any rule other than SHOULD_UPDATE, the check is skipped and the update is recorded
        // as absent at once.
        if (updateRuleProvider.get() == UpdateRule.SHOULD_UPDATE) {
            launch {
                var update: UpdateApkBean? = null

                try {
                    // Letters are stripped and, on the next line, dots are removed. Example:
                    // "v9.1.0" becomes "9.1.0" and is stored as 910; a leftover non-digit makes
                    // toInt throw, which the catch treats as no update.
                    val versionName = Regex("[A-z]").replace(interactor.getCurrentVersion(), "")
                    store.setInt("last_version_before_update", versionName.replace(".", "").toInt())
                    val baseElberexBean = withContext(Dispatchers.IO, SplashPresenterLoadUpdateResponseClosure1x1(this@SplashPresenter))

                    baseElberexBean.success?.let {
                        with(it) {
                            // A missing server version counts as "0", so what's-new text and the
                            // first-start flag are set only when the server version is newer than
                            // the current one.
                            if ((version ?: "0").versionMoreThen(versionName)) {
                                whatsNewController.setWhatsNewText(image, description)
                                authStorage.isFirstStartAfterUpdate = true
                            }
                            update = UpdateApkBean(this)
                        }
                    }

                    // The restart position is cleared only when the response had no success body.
                    if (update == null) restartStore.clearCurrentPositionBeforeUpdate()
                    // Example: current 9.1.0 and server 9.1.0 drop the update to null, so DONE
                    // goes to the main module instead of the update screen.
                    update = if (update != null && (update?.version ?: "0").versionMoreThen(versionName)) update else null

                    state.updateDone(update)
                } catch (th: Throwable) {
                    state.updateDone(null)
                } finally {
                    // Runs on success and failure alike, so the flow always advances past
                    // LOAD_UPDATE.
                    processCurrentStep()
                }
            }
        } else {
            state.updateDone(null)
            processCurrentStep()
        }
    }

    /**
     * Both handlers reload config with the default null id.
     */
    fun onChangeCompanyAcceptClick(deeplink: String) {
        loadConfig()
    }

    fun onChangeCompanyCancelClick() {
        loadConfig()
    }
}
