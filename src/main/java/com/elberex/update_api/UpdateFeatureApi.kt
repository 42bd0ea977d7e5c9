/*
 * Exposes the update feature's screen class and builds an update router for an activity.
 */
package com.elberex.update_api

import android.app.Activity

import com.elberex.feature_api.FeatureApi
import com.elberex.screens.Screen

interface UpdateFeatureApi : FeatureApi {

    val updateScreenClass: Class<out Screen<*, *, *, *, *>>

    fun getRouter(activity: Activity): UpdateRouter
}
