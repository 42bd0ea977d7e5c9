/*
 * Runs the application's startup and its reactions to app-wide events, and routes deeplinks.
 * `initialize` sets up the download service, the mobile services, the event-bus subscription, the
 * configuration listeners, background work and emoji support. It pulls each service from the
 * `assembly` that `addDependencies` fills. Events from the bus lead to the access-code screen, the
 * update screen or a logout-and-restart. Deeplinks go one of three ways: routed in place when the
 * core activity is visible, sent to a running `MainActivity`, or tagged with `POST_CONVERT` so a
 * later stage converts them.
 */
package com.elberex

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.multidex.MultiDex
import androidx.work.Configuration

import com.elberex.attestation.AttestationDependencies
import com.elberex.attestation.data.beans.downloadable.AttestationDownloadable
import com.elberex.certification.CertificationDependencies
import com.elberex.conference_api.VideoConferenceProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.app.RestartIntent
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.accesscode.api.AccessLogError
import com.elberex.core.module.accesscode.modules.screens.AccessCodeScreenArguments
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.WebUrlConverter
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.CoreScreensDependencies
import com.elberex.core.screens.MainModuleArguments
import com.elberex.core.screens.blocking_message.BlockingMessageScreen
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.listeners.IntercomConfigurationListener
import com.elberex.core.services.configuration.listeners.MyTeamAccessConfigurationListener
import com.elberex.core.services.configuration.listeners.SupportServicesConfigurationListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.DeeplinkProcessing
import com.elberex.dependencies.MobileServicesDependencyContainer
import com.elberex.info.InfoDependencies
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.message_chat.MessagesDependencies
import com.elberex.mobileservice.api.InitMobileServiceUseCase
import com.elberex.modules.MainModule
import com.elberex.modules.ModuleArguments
import com.elberex.profile.ProfileDependencies
import com.elberex.providers.ApplicationDependenciesProvider
import com.elberex.providers.DependenciesProvider
import com.elberex.providers.FeatureModules
import com.elberex.screens.assembly.Assembly
import com.elberex.services.DefaultDownloadNotifictionHandler
import com.elberex.services.DownloadServiceProvider
import com.elberex.services.DownloadsProgressListener
import com.elberex.services.WorkManagerScheduler
import com.elberex.view.MainActivity
import com.google.gson.internal.LinkedTreeMap

open class ElberexApp : BaseApp(), AppEventListener, Configuration.Provider {

    /**
     * Only `coreActivityShowed` and `coreActivityHided` change this flag. `startAppFromDeeplink`
     * reads it to choose between routing a link in the current module and starting an activity.
     */
    var isCoreActivityVisible: Boolean = false
        private set

    override fun initialize() {
        super.initialize()
        initDownloads()
        initServices()
        getAppEventBus().addListener(this)
        val configurationManager = getApplication().assembly.getInstance(ConfigurationManager::class.java)
        configurationManager.addOnConfigurationChangeListener(SupportServicesConfigurationListener())
        configurationManager.addOnConfigurationChangeListener(IntercomConfigurationListener())
        configurationManager.addOnConfigurationChangeListener(MyTeamAccessConfigurationListener())
        // The listeners registered above are only notified at once when there is no network.
        if (!getApplication().assembly.getInstance(NetworkStateProvider::class.java).isConnected) {
            configurationManager.notifyConfigurationChanged()
        }
        WorkManagerScheduler().schedule()
        EmojiCompat.init(BundledEmojiCompatConfig(this@ElberexApp))
    }

    /**
     * WorkManager takes its configuration from this provider, which logs at DEBUG level and above.
     */
    override fun getWorkManagerConfiguration() =
        Configuration.Builder()
            .setMinimumLoggingLevel(Log.DEBUG)
            .build()

    override fun getStartModuleId(): Int {
        return 43770
    }

    private fun initServices() {
        getApplication().assembly.getInstance(InitMobileServiceUseCase::class.java).execute(null)
    }

    /**
     * Events are only handled when the current module is an `ElberexModule` whose router is a
     * `BaseRouter`. Otherwise `AccessCodeNeeded` and `NeedUpdateApplication` are dropped, while
     * `Logout` is handled whatever the current module is.
     */
    override fun onEvent(event: AppEvent) {
        val module = moduleManager.router.currentItem
        when (event) {
            is CoreEvents.AccessCodeNeeded -> {
                if (module is ElberexModule<*, *>) {
                    (module.router as? BaseRouter)?.apply {
                        // The exact class is compared, so a subclass of `AccessLogError` falls
                        // into the raw-map branch below.
                        if (event.errorLog::class.java == AccessLogError::class.java) {
                            val errorLog = event.errorLog as AccessLogError
                            startAccessNeededScreen(AccessCodeScreenArguments(errorLog.attempts, errorLog.expires_in))
                        } else {
                            // Raw error body parsed by Gson, numbers arrive as Double
                            val errorLog = event.errorLog as LinkedTreeMap<String, Double>
                            // Doubles are truncated by `toInt`, so 2.0 attempts gives 2 and 59.9
                            // gives 59. A missing key gives 0.
                            val attempt = errorLog.get("attempts")?.toInt() ?: 0
                            val expiresIn = errorLog.get("expires_in")?.toInt() ?: 0
                            startAccessNeededScreen(AccessCodeScreenArguments(attempt, expiresIn))
                        }
                    }
                }
            }
            is CoreEvents.NeedUpdateApplication -> {
                if (module is ElberexModule<*, *>) {
                    (module.router as? BaseRouter)?.startUpdateScreen(null, true)
                }
            }
            is CoreEvents.Logout -> {
                logout(event.deeplink)
            }
        }
    }

    /**
     * Credentials, the license config, the profile data, the Intercom session and the video
     * conference are all cleared before the restart intent starts. The restart intent carries the
     * deeplink, so the link can be handled after sign-in.
     */
    private fun logout(deeplink: String?) {
        val authStorage = getApplication().assembly.getInstance(AuthStorage::class.java)
        authStorage.setAccessToken("")
        authStorage.setRefreshToken("")
        getApplication().assembly.getInstance(LicenseStorage::class.java).deleteConfig()
        getApplication().assembly.getInstance(ProfileDataProvider::class.java).dropData()
        getApplication().assembly.getInstance(IntercomActionsProvider::class.java).logOut()
        getApplication().assembly.getInstance(VideoConferenceProvider::class.java).videoConference.stopWork()
        startActivity(RestartIntent(deeplink))
    }

    private fun initDownloads() {
        // One notification handler is registered for each of the three downloadable types, along
        // with a single progress listener.
        inject(DownloadServiceProvider::class.java).init { service ->
            service.addNotificationHandler(DefaultDownloadNotifictionHandler(this@ElberexApp, QualityDownloadable::class.java))
            service.addNotificationHandler(DefaultDownloadNotifictionHandler(this@ElberexApp, InfoDownloadable::class.java))
            service.addNotificationHandler(DefaultDownloadNotifictionHandler(this@ElberexApp, AttestationDownloadable::class.java))
            service.addProgressListener(DownloadsProgressListener())
        }
    }

    /**
     * This method only does its own work when the launch intent has data. A signed-in user's link
     * is handled here and the launcher is finished without calling super. Otherwise the link is
     * marked `POST_CONVERT` and super carries on the start.
     */
    override fun startAppFromDeeplink(launcherActivity: Activity) {
        var intent = launcherActivity.intent
        // Position saved before an update restart takes precedence over the launch data
        val cachedDeeplink = getApplication().assembly.getInstance(
                RestartImportantDataStorage::class.java
        ).getCurrentPositionBeforeUpdate()

        // A non-empty cached position replaces whatever data the launcher intent came with.
        if (cachedDeeplink.isNotEmpty()) {
            intent.data = Uri.parse(cachedDeeplink)
        }

        intent.dataString?.also {
            if (isLoggedIn()) {
                getApplication().assembly.getInstance(DeeplinkProcessing::class.java).runDeeplinkProcessing()
                // Let the deeplink leave a blocking message screen
                moduleManager.router?.currentItem?.let { module ->
                    ((module as? ElberexModule<*, *>)?.router?.currentScreen as? BlockingMessageScreen)?.let {
                        it.canGoBack = true
                        it.presenter.back()
                    }
                }

                // The intent is read again from the launcher, so a replacement made since the
                // start of this method is the one used.
                intent = launcherActivity.intent
                intent.data?.run {
                    val deeplink = toString()
                    val converter = inject(WebUrlConverter::class.java)
                    if (isCoreActivityVisible) {
                        val url = converter.convert(deeplink, ApplicationState.OPENED_APP)
                        moduleManager.route(url.stringUrl)
                    }
                    else {
                        // `FLAG_ACTIVITY_CLEAR_TOP` brings the existing `MainActivity` forward and
                        // clears anything above it. `POST_CONVERT` is set so that the activity
                        // converts the raw link itself.
                        if (isActivityRunning(MainActivity::class.java)) {
                            val newIntent = Intent(this@ElberexApp, MainActivity::class.java)
                            newIntent.data = Uri.parse(deeplink)
                            newIntent.putExtra(POST_CONVERT, true)
                            newIntent.action = Intent.ACTION_VIEW
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            launcherActivity.startActivity(newIntent)
                        } else {
                            // With no `MainActivity` running, super starts the app on `MainModule`
                            // using this amended launcher intent.
                            intent.putExtra("module_id", MainModule.MODULE_ID)
                            intent.putExtra(POST_CONVERT, true)
                            intent.data = Uri.parse(deeplink)
                            launcherActivity.intent = intent
                            super.startAppFromDeeplink(launcherActivity)
                        }
                    }
                }
                // Returning here keeps super from starting the app a second time.
                launcherActivity.finish()
                return
            } else if (getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
                if (intent.data != null) {
                    intent.putExtra(POST_CONVERT, true)
                    launcherActivity.intent = intent
                }
            } else if (intent.data != null) {
                // Nobody is signed in, so the company's modules are not known yet: the link is
                // converted after sign-in (ElberexAuthRouter.startMainModule), as in a united build.
                intent.putExtra(POST_CONVERT, true)
                launcherActivity.intent = intent
            }
        }
        super.startAppFromDeeplink(launcherActivity)
    }

    /**
     * The tab is the second path segment. For example, segments [x, courses] open the "courses"
     * tab, while a single segment opens "dashboard". An intent without data falls back to the base
     * arguments.
     */
    override fun getModuleArguments(intent: Intent?): ModuleArguments {
        intent?.data?.run {
            val deeplink = toString()
            val url = Url(deeplink)
            val deeplinkTabName = if (url.pathSegments.size > 1) url.pathSegments[1] else "dashboard"
            return MainModuleArguments(deeplinkTabName, url.stringUrl, intent)
        }
        return super.getModuleArguments(null)
    }

    override fun addDependencies(assembly: Assembly) {
        super.addDependencies(assembly)
        // These containers are added after the base ones from `super`.
        assembly.addDependencyContainer(ApplicationDependenciesProvider(this@ElberexApp).get())
        assembly.addDependencyContainer(DependenciesProvider().get())
        assembly.addDependencyContainer(MobileServicesDependencyContainer().get())
        assembly.addDependencyContainer(FeatureModules())
        assembly.addDependencyContainer(CoreScreensDependencies())
        assembly.addDependencyContainer(ProfileDependencies())
        assembly.addDependencyContainer(AttestationDependencies())
        assembly.addDependencyContainer(CertificationDependencies())
        assembly.addDependencyContainer(InfoDependencies())
        assembly.addDependencyContainer(MessagesDependencies())
    }

    fun coreActivityHided() {
        isCoreActivityVisible = false
    }

    fun coreActivityShowed() {
        isCoreActivityVisible = true
    }

    companion object {
        /**
         * This is the intent extra key that marks link data the receiving side still has to
         * convert.
         */
        const val POST_CONVERT = "postConvert"
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed only after `super.attachBaseContext`, because it needs the
        // attached base context.
        MultiDex.install(this)
    }

    private fun isLoggedIn(): Boolean {
        val userStorage = getApplication().assembly.getInstance(UserStorage::class.java)
        // In a united build a user only counts as signed in once the branding configuration has a
        // company id.
        return if (getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)) {
            getApplication().assembly.getInstance(ConfigurationManager::class.java)
                .configuration.branding?.companyId != null && userStorage.isLoggedIn
        } else {
            userStorage.isLoggedIn
        }
    }

    /**
     * On M and later only this app's own tasks are checked, through `appTasks`, and on older
     * versions `getRunningTasks` is used. In both cases only each task's base activity is
     * compared. Any exception is printed and the method returns false.
     */
    private fun isActivityRunning(activityClass: Class<out Activity>): Boolean {
        try {
            val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            if (activityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    for (task in activityManager.appTasks) {
                        if (task.taskInfo.baseActivity?.className == activityClass.name) {
                            return true
                        }
                    }
                } else {
                    for (task in activityManager.getRunningTasks(Integer.MAX_VALUE)) {
                        if (task.baseActivity?.className == activityClass.name) {
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
