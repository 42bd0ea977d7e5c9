/*
 * Gson-mapped interview level that groups its AttestationItemDTO interviews; ValidationRule
 * annotations mark the constraints on id and name.
 */
package com.elberex.core.data.api

import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a missing JSON key leaves null rather than failing the parse.
 */
class InterviewLevelDTO(
    @field:ValidationRule(canBeDefault = false)
    @SerializedName("id")
    var id: Int?,

    @field:ValidationRule(canBeNull = false)
    @SerializedName("name")
    var name: String?,

    @SerializedName("order")
    var order: Int?,

    @SerializedName("is_available")
    var isAvailable: Int?,

    @SerializedName("updated_at")
    var updatedAt: Long?,

    @SerializedName("interviews")
    var interviews: MutableList<AttestationItemDTO>?,
) {
}
