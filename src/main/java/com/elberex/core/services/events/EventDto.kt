/*
 * Describes one event both as an OrmLite table row and as the JSON object the events endpoints
 * return. The companion holds column names for queries on the cached table and integer codes for
 * the type, visitType and userStatus fields. canPartisipate combines several of those fields to
 * decide whether the user may still sign up. Equality and hashing use only the id, so a refreshed
 * copy of an event replaces or matches the cached one.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.PdfSettings
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Columns given through the companion constants can be referenced by name in queries; materials
 * and customSettings are stored as serialized Java objects, so their types must be Serializable.
 */
@DatabaseTable
open class EventDto(
        @DatabaseField(id = true) val id: Int,
        @DatabaseField val name: String?,
        @DatabaseField(columnName = COLUMN_TYPE) val type: Int,
        @DatabaseField(columnName = COLUMN_WITHOUT_DATE) @SerializedName("without_date") val withoutDate: Int,
        @DatabaseField(columnName = COLUMN_START_DATE) @SerializedName("start_date") val startDate: Long,
        @DatabaseField(columnName = COLUMN_DATE) @SerializedName("end_date") val endDate: Long,
        @DatabaseField @SerializedName("event_time") val eventTime: Long,
        @DatabaseField @SerializedName("register_end_date") val registerEndDate: Long,
        @DatabaseField(columnName = COLUMN_VISIT_TYPE) @SerializedName("visit_type") val visitType: Int,
        @DatabaseField @SerializedName("confirm_visit") val confirmVisit: Int,
        @DatabaseField @SerializedName("user_status") val userStatus: Int,
        @DatabaseField @SerializedName("admin_comment") val adminComment: String,
        @DatabaseField val scores: Int,
        @DatabaseField val address: String,
        @DatabaseField val url: String,
        @DatabaseField @SerializedName("is_limit_reached") val isLimitReached: Int,
        @DatabaseField @SerializedName("trainer_name") val trainerName: String,
        @DatabaseField @SerializedName("trainer_organization") val trainerOrganization: String,
        @DatabaseField val description: String?,
        @DatabaseField val schedule: String?,
        @DatabaseField(columnName = COLUMN_NEW) @SerializedName("is_new") var isNew: Int,
        @DatabaseField(dataType = DataType.SERIALIZABLE) val materials: EventMaterialsDto?,
        @DatabaseField(columnName = COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE)
        @SerializedName("custom_settings") val customSettings: PdfSettings? = null,
        @DatabaseField var isFavorite: Int
) {
    // OrmLite needs a no-argument constructor to create instances when reading rows; the arguments
    // follow the primary constructor's order, with nullable text and the two serialized objects
    // left null.
    constructor() : this(0, "", 0, 0, 0, 0, 0, 0, 0, 0, 0, "",
            0, "", "", 0, "", "", "", "", 0, null, null, 0)
    companion object {
        // Note that COLUMN_DATE names the end_date column, which backs endDate rather than
        // startDate.
        const val COLUMN_TYPE = "type"
        const val COLUMN_WITHOUT_DATE = "without_date"
        const val COLUMN_START_DATE = "start_date"
        const val COLUMN_DATE = "end_date"
        const val COLUMN_VISIT_TYPE = "visit_type"
        const val COLUMN_NEW = "is_new"
        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
        // Values of type.
        const val TYPE_OFFLINE = 1
        const val TYPE_ONLINE = 2
        const val TYPE_ZOOM = 3
        // Values of visitType.
        const val VISIT_TYPE_COMPULSORY = 1
        const val VISIT_TYPE_OPTIONAL = 2
        // Values of userStatus; only NOT_REQUESTED allows a new request in canPartisipate.
        const val NOT_REQUESTED = 0
        const val REQUESTED = 1
        const val CONFIRMED = 2
        const val WAITING_CONFIRMATION = 3
        const val PARTICIPATED = 4
        const val REJECTED = 5
        const val NOT_PARTICIPATED = 6
    }



    // startDate is compared in seconds
    fun canPartisipate(): Boolean {
        // All four must hold: with withoutDate 0, isLimitReached 0, userStatus 0 and startDate one
        // hour ahead of the current seconds, the result is true, while userStatus REQUESTED or a
        // start already passed gives false.
        return withoutDate != 1 && isLimitReached == 0
                && userStatus == NOT_REQUESTED
                && System.currentTimeMillis() / 1000 < startDate
    }

    // Only ids are compared, so two instances with different field values but the same id count as
    // equal.
    override fun equals(other: Any?) = id == (other as EventDto).id

    // Uses the id directly so hashing agrees with equals.
    override fun hashCode() = id
}
