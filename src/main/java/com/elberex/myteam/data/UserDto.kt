/*
 * Team member as parsed from JSON, with last_active as a Long and an optional image.
 */
package com.elberex.myteam.data

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

class UserDto (val id: Int, val name: String, @SerializedName("last_active") val lastActive: Long,
               val image: ApiFile?)
