/*
 * Holds a key and secret that Gson reads from these JSON names.
 */
package com.elberex.events

import com.google.gson.annotations.SerializedName

class EventModuleSettings(
    @SerializedName("zoom_android_sdk_key") val key: String,
    @SerializedName("zoom_android_sdk_secret") val secret: String
)
