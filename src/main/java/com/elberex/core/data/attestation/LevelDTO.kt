/*
 * Describes one level from server JSON together with its attestation item DTOs, with
 * ValidationRule annotations on id and name.
 */
package com.elberex.core.data.attestation

import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

/**
 * DTO for [Level].
 */

class LevelDTO {

    /**
     * Server identifier.
     */
    @ValidationRule(canBeDefault = false)
    @SerializedName("id")
    val id = Values.DEFAULT_INT

    /**
     * Name of level.
     */
    @ValidationRule(canBeNull = false)
    @SerializedName("name")
    var name : String? = null
        /**
         * The private setter keeps name read-only outside this class, while Gson still fills it by
         * reflection.
         */
        private set

    @SerializedName("order")
    var order : Int = 0
        private set

    /**
     * List of attestation items.
     */
    @SerializedName("tests")
    var tests : MutableList<AttestationItemDTO>? = null
        /**
         * Stays null when the JSON has no tests key, so readers must handle null as well as an
         * empty list.
         */
        private set

    /**
     * Availability flag for [Level].
     */
    @SerializedName("is_available")
    var isAvailable : Int = 0

    @SerializedName("updated_at")
    var updatedAt : Long = 0
        private set
}
