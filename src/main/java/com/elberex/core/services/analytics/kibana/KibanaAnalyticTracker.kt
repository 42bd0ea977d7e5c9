package com.elberex.core.services.analytics.kibana

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * The log-collector tracker: each action goes to the device log as one line under the tag
 * "Kibana" with the user id and its attributes, for a log shipper to pick up.
 */
class KibanaAnalyticTracker : AnalyticTracker {

    private var userId: String? = null

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val fields = attributes.joinToString(" ") { "${it.name}=${it.value}" }
        Log.i(TAG, "user=${userId ?: "-"} action=$action $fields".trimEnd())
    }

    override fun actualizeUserId() {
        userId = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user.id.toString()
    }

    override fun onConfigurationChange(item: ConfigurationBean) = Unit

    companion object {
        private const val TAG = "Kibana"
    }
}
