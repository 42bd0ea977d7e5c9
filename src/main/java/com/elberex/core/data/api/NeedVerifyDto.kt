/*
 * Gson payload listing user_fields and group ids to verify.
 */
package com.elberex.core.data.api

import com.google.gson.annotations.SerializedName

class NeedVerifyDto(
    @field:SerializedName("user_fields")
    val userFields: List<String>,

    val groups: List<Int>
)
