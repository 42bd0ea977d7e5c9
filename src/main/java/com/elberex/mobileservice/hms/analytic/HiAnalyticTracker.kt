/*
 * Sends analytics events and user profile values to Huawei HiAnalytics. The first sendAction
 * triggers the one-time setup, which sets the user id, subscribes to configuration changes, and
 * records the API environment and company name. Event names and values are truncated to the
 * lengths below before sending.
 */
package com.elberex.mobileservice.hms.analytic

import android.content.Context
import android.os.Bundle
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.mobileservice.hms.R
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance

class HiAnalyticTracker : AnalyticTracker {
    companion object {
        private const val MAX_LENGTH_EVENT = 40
        private const val MAX_LENGTH_PROPERTY = 36
    }

    private val storage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    private val manager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val apiEnvironmentHashProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java)
    }

    private val analyticInstance: HiAnalyticsInstance by lazy {
        HiAnalytics.getInstance(context)
    }

    /**
     * The first read runs initialize exactly once; actualizeUserId and onConfigurationChange use
     * analyticInstance directly and do not trigger it.
     */
    private val initializedAnalyticInstance by lazy {
        analyticInstance.also {
            initialize()
        }
    }

    /**
     * Fetched when the tracker is constructed, unlike the lazy dependencies above.
     */
    private val companyId =
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    private fun initialize() {
        actualizeUserId()

        manager.addOnConfigurationChangeListener(this)
        var environment = context.getString(R.string.config_api_url)
        environment = environment.replace(".*api\\.".toRegex(), "")
        analyticInstance.setUserProfile("environment", environment)
        onConfigurationChange(manager.configuration)
    }

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val metrics = Bundle()
        attributes.forEach {
            // Only values are cut to 36 characters; attribute names are passed unchanged.
            metrics.putString(it.name, it.value.take(MAX_LENGTH_PROPERTY))
        }
        initializedAnalyticInstance.onEvent(action.take(MAX_LENGTH_EVENT), metrics)
    }

    override fun actualizeUserId() {
        // Joins the API hash part and the stored user id, so hash "ab" and user 7 give "ab_7".
        analyticInstance.setUserId(apiEnvironmentHashProvider.apiHashPart + "_" + storage.user.id)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        // The item argument is ignored and the manager's current configuration is read instead.
        // With companyId 42 and name "Acme", the profile value is "[42] Acme", cut to 36
        // characters; a missing company or name sets nothing.
        val compnayIdentity = String.format("[%d]", companyId)
        manager.configuration.company?.name?.apply {
            val company = String.format("%s %s", compnayIdentity, this)
            analyticInstance.setUserProfile("company_name", company.take(MAX_LENGTH_PROPERTY))
        }
    }
}
