/*
 * Material statuses grouped as succeeded, failed and not started, with the last read from
 * not_started.
 */
package com.elberex.myteam.data

import com.google.gson.annotations.SerializedName

class MaterialResponse(val success: List<MaterialStatusDto>,
                       val fail: List<MaterialStatusDto>,
                       @SerializedName("not_started") val notStarted: List<MaterialStatusDto>)
