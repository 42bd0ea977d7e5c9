/*
 * Sends app actions to Firebase Analytics as events, with attribute values placed in a string
 * bundle. Firebase setup waits for the first sendAction: reading initializedAnalyticInstance runs
 * initialize once, which sets the user id, subscribes to configuration changes, pushes the company
 * name and records the environment. actualizeUserId and onConfigurationChange can also be called
 * directly, and they write straight to the Firebase instance.
 */
package com.elberex.mobileservice.gms.analytic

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
import com.elberex.mobileservice.gms.R
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticTracker : AnalyticTracker {
  companion object {
    private const val MAX_LENGTH_EVENT = 40
    private const val MAX_LENGTH_PROPERTY = 36
  }

  private val storage by lazy { BaseApp.getApplication().assembly.getInstance(UserStorage::class.java) }
  private val manager by lazy { BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java) }
  private val context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }
  private val apiEnvironmentHashProvider by lazy { BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java) }
  private val analyticInstance by lazy { FirebaseAnalytics.getInstance(context) }
  // User id and user properties are set up before the first event is logged
  private val initializedAnalyticInstance by lazy {
    // initialize uses analyticInstance rather than this property, so it never re-enters the lazy
    // block it is running in.
    analyticInstance.also { initialize() }
  }
  /**
   * Unlike the lazy dependencies, the company id is resolved when the tracker is constructed.
   */
  private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

  private fun initialize() {
    actualizeUserId()
    manager.addOnConfigurationChangeListener(this)
    onConfigurationChange(manager.configuration)
    var environment: String = context.getString(R.string.config_api_url)
    // The greedy pattern removes everything up to and including the last "api.". A URL without
    // that text is kept whole.
    environment = environment.replace(".*api\\.".toRegex(), "")
    analyticInstance.setUserProperty("environment", environment)
  }

  override fun actualizeUserId() {
    // The id is built as hash part, underscore, user id. For example, hash part ab and id 5 give
    // ab_5.
    analyticInstance.setUserId("${apiEnvironmentHashProvider.apiHashPart}_${storage.user.id}")
  }

  override fun sendAction(action: String, vararg attributes: Attribute) {
    val bundle = Bundle()
    for (attribute in attributes)
      // If two attributes share a name, the last value wins in the bundle.
      bundle.putString(attribute.name, attribute.value.take(MAX_LENGTH_PROPERTY))
    initializedAnalyticInstance.logEvent(action.take(MAX_LENGTH_EVENT), bundle)
  }

  override fun onConfigurationChange(item: ConfigurationBean) {
    val companyIdentity = String.format("[%d]", companyId)
    manager.configuration.company?.name?.let { companyName ->
      val companyNameProperty = String.format("%s %s", companyIdentity, companyName)
      analyticInstance.setUserProperty("company_name", companyNameProperty.take(MAX_LENGTH_PROPERTY))
    }
  }

}
