/*
 * Holds the Zoom meeting settings the server returns for one event, with snake_case JSON keys
 * mapped through Gson annotations.
 */
package com.elberex.core.services.events

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and missing
 * keys keep empty values.
 */
class ConfigurationZoom (
    @SerializedName("is_host") val isHost: Int = 0,
    val url: String = "",
    @SerializedName("meeting_id") val meetingId: String = "",
    @SerializedName("user_name") val userName: String = "",
    val signature: String = "",
    @SerializedName("user_id") val userId: String = "",
    val password: String = "",
    @SerializedName("user_token") val userToken: String = "",
    @SerializedName("zoom_access_token") val zoomAccessToken: String = ""
)
