/*
 * Holds per-status counts read by Gson, where fail and notStarted also accept an alternate JSON
 * key, and sums them into a total.
 */
package com.elberex.core.view.results_widget

import com.google.gson.annotations.SerializedName

class Amount(
    @SerializedName("success") val success: Int,
    @SerializedName(value = "fail", alternate = ["not_participated"]) val fail: Int,
    @SerializedName(value = "not_started", alternate = ["request"]) val notStarted: Int,
    @SerializedName("participated") val participated: Int = 0,
) {
    /**
     * Recomputed on each read, so success 3, fail 1, notStarted 2 and the default participated 0
     * give 6.
     */
    val total: Int
        get() = success + fail + notStarted + participated
}
