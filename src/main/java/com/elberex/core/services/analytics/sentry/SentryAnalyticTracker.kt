/*
 * Reports app actions to Sentry as breadcrumbs and keeps the Sentry SDK set up from the app
 * configuration. On construction it subscribes to configuration changes, reads the performance
 * flag and starts the SDK. A configuration change only sets a pending flag, and the next
 * sendAction applies it. Applying it either closes the SDK when Sentry is disabled, or restarts it
 * when the performance flag or environment differs. It then sets company tags and the user id on
 * the scope.
 */
package com.elberex.core.services.analytics.sentry

import android.content.Context
import android.content.pm.PackageInfo
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.configuration.data.ConfigurationCompanyBean
import io.sentry.Sentry
import io.sentry.android.core.SentryAndroid
import io.sentry.protocol.User

class SentryAnalyticTracker : AnalyticTracker {
    private val storage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    private val manager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val apiEnvironmentHashProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java)
    }

    private val hostUrl by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
            .getString(R.string.config_web_host_name)
    }

    /**
     * Starts true so the first sendAction applies the configuration even if no change event has
     * arrived.
     */
    private var configurationChanged = true
    private val sentryUser = User()
    /**
     * updateValues sets this to "[companyId] name", so id 42 and name Acme give "[42] Acme". A
     * different value forces a restart.
     */
    private var env = ""
    private val context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }
    private var isPerformanceEnabled = false

    /**
     * The flag must be read before sentryInit, because the options lambda uses it for the trace
     * rate.
     */
    init {
        manager.addOnConfigurationChangeListener(this)
        isPerformanceEnabled = manager.configuration.isSentryPerformanceEnabled
        sentryInit()
    }

    fun sentryInit() {
        SentryAndroid.init(context) { options ->
            val info: PackageInfo = context.packageManager
                    .getPackageInfo(context.packageName, 0)
            options.dsn = "https://SENTRY_DSN_KEY@sentry.example/8"
            options.serverName = hostUrl
            options.sampleRate = 1.0
            // Errors are always fully sampled, while traces are sampled fully or not at all.
            options.tracesSampleRate = if (isPerformanceEnabled) 1.0 else 0.0
            options.release = info.packageName + '@' + info.versionName
            options.environment = env
        }
    }

    /**
     * The attributes are ignored, and only the action text becomes a breadcrumb, after any pending
     * configuration is applied.
     */
    override fun sendAction(action: String, vararg attributes: Attribute) {
        updateValues()
        Sentry.addBreadcrumb(action)
    }

    override fun actualizeUserId() {
        val user = storage.user
        // A hash part "abc" and user id 57 give the Sentry user id "abc_57".
        sentryUser.id = apiEnvironmentHashProvider.apiHashPart + "_" + user.id
        Sentry.configureScope { scope -> scope.setUser(sentryUser) }
    }

    /**
     * No SDK work happens here, so the new configuration takes effect on the next sendAction.
     */
    override fun onConfigurationChange(item: ConfigurationBean) {
        configurationChanged = true
    }

    /**
     * Обновление данных о компании в SentryAnalyticTracker, которые берутся из
     * конфигурации
     */
    private fun updateValues() {
        if (configurationChanged) {
            val configuration = manager.configuration
            // The return leaves the pending flag set, so every later action checks again and
            // closes again until Sentry is enabled.
            if (configuration.isSentryEnabled.not()) {
                Sentry.close()
                return
            }
            // A null company or a null company name both give an empty name.
            val name = when (val company: ConfigurationCompanyBean? = configuration.company) {
                is ConfigurationCompanyBean -> company.name ?: ""
                else -> ""
            }
            val companyId = BaseApp.getApplication().assembly
                    .getInstance(CompanyIdProvider::class.java).get()
            val envNew = String.format("[%d] %s", companyId, name)
            if (isPerformanceEnabled != configuration.isSentryPerformanceEnabled || env != envNew) {
                isPerformanceEnabled = configuration.isSentryPerformanceEnabled
                env = envNew
                // The old client is closed before sentryInit so the new options replace it.
                Sentry.close()
                sentryInit()
            }

            configurationChanged = false
            Sentry.configureScope { scope ->
                scope.setTag("company_id", companyId.toString())
                scope.setTag("company_name", name)
            }
            // The user is set again because a restart may have dropped the earlier scope.
            actualizeUserId()
        }
    }
}
