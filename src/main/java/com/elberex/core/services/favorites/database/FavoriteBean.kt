/*
 * Stores one favorite entity as an ORMLite row keyed by an EntityKey, usually built from a network
 * FavoriteDto. Assigning id also copies its entity id and type into their own columns, which the
 * providers filter and delete by. The DTO constructor keeps known entity types, blanks unknown
 * ones, and falls back to field defaults where the DTO gives null. Equality depends on the key
 * alone.
 */
package com.elberex.core.services.favorites.database

import com.elberex.commonresources.data.api.Image
import com.elberex.core.SystemExt
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.EntityKeyPersister
import com.elberex.core.services.favorites.network.FavoriteDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class FavoriteBean() {

        @DatabaseField(columnName = COLUMN_ENTITY_ID)
        var entityId: Int = 0

        /**
         * Primary key, written through EntityKeyPersister. The setter runs on assignments from
         * Kotlin code, including the DTO constructor, and keeps entity_id and entity_type matching
         * the key. The initial EntityKey("", 0) bypasses the setter, but it already agrees with
         * the defaults of 0 and an empty string.
         */
        @DatabaseField(columnName = COLUMN_ID, id = true, persisterClass = EntityKeyPersister::class)
        var id: EntityKey = EntityKey("", 0)
            set(value) {
                field = value
                entityId = value.entityId
                entityType = value.entityType
            }

        @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
        var entityType: String = ""

        @DatabaseField
        var name: String = ""

        /**
         * Stays -1 until set; the DTO constructor always overwrites it with dto.moduleId.
         */
        @DatabaseField
        var moduleId: Int = -1

        @DatabaseField
        var moduleName: String = ""

        /**
         * Seconds, narrowed to Int. The DTO constructor replaces it with dto.createdAt, and
         * getFavorites sorts newest first on this value.
         */
        @DatabaseField
        var createdAt: Int = SystemExt.currentTimeSeconds().toInt()

        @DatabaseField
        var categoryName: String = ""

        @DatabaseField
        var levelName: String = ""

        @DatabaseField
        var subcategoryName: String = ""

        @DatabaseField
        var chiefEmail: String = ""

        @DatabaseField
        var chiefName: String = ""

        /**
         * Stored as a serialized value, so Image must implement java.io.Serializable for ORMLite
         * to write it.
         */
        @DatabaseField(dataType = DataType.SERIALIZABLE)
        var image: Image? = null

        @DatabaseField
        var deadlineForPassingAt: Long? = null

        @DatabaseField
        var deadlineForPassingNoticeForTime : Long? = null

        @DatabaseField
        var endTime : Long? = null

        @DatabaseField
        var categoryId: Int = 0
        @DatabaseField
        var levelId: Int = 0

        @DatabaseField
        var subcategoryId: Int = 0

        @DatabaseField
        var startDate: Long = 0
        @DatabaseField
        var type: Int = 0
        /**
         * Serialized the same way as image, so VideoQualityBean must be Serializable.
         */
        @DatabaseField(dataType = DataType.SERIALIZABLE)
        var video: VideoQualityBean? = null
        @DatabaseField
        var price: Long = 0

        @DatabaseField
        var isDirectSubordinate: Int = 0

    constructor(dto: FavoriteDto) : this() {
        // Unknown entity types are stored with an empty type
        id = EntityKey(when (dto.entityType) {
            TYPE_LEARNING_PROGRAM -> TYPE_LEARNING_PROGRAM
            TYPE_INFO_CATEGORY -> TYPE_INFO_CATEGORY
            TYPE_INFO_MATERIAL -> TYPE_INFO_MATERIAL
            TYPE_TASK -> TYPE_TASK
            TYPE_TEAM -> TYPE_TEAM
            TYPE_TEST -> TYPE_TEST
            TYPE_EVENT -> TYPE_EVENT
            TYPE_COMPETENCY -> TYPE_COMPETENCY
            TYPE_INTERVIEW -> TYPE_INTERVIEW
            TYPE_DISCOVER -> TYPE_DISCOVER
            TYPE_SHOP_PRODUCT -> TYPE_SHOP_PRODUCT
            else -> ""
        }, dto.entityId)
        // Nullable DTO fields fall back to the current value, which is still the field default
        // here. For example, a null dto.name leaves name as an empty string. Nullable fields such
        // as image, the deadlines and endTime are copied as they are, null included.
        name = dto.name ?: name
        moduleId = dto.moduleId
        moduleName = dto.moduleName ?: ""
        createdAt = dto.createdAt
        image = dto.image
        deadlineForPassingAt = dto.deadlineForPassingAt
        deadlineForPassingNoticeForTime = dto.deadlineForPassingNoticeForTime
        endTime = dto.endTime
        categoryId = dto.categoryId ?: categoryId
        categoryName = dto.categoryName ?: categoryName
        levelId = dto.levelId ?: levelId
        levelName = dto.levelName ?: levelName
        subcategoryId = dto.subcategoryId ?: subcategoryId
        subcategoryName = dto.subcategoryName ?: subcategoryName
        startDate = dto.startDate ?: startDate
        type = dto.type ?: type
        // Copies only sd and hd into a new VideoQualityBean; a null video stays null.
        video = dto.video?.let { VideoQualityBean(it.sd, it.hd) }
        price = dto.price ?: price
        chiefEmail = dto.chiefEmail ?: chiefEmail
        chiefName = dto.chiefName ?: chiefName
        isDirectSubordinate = dto.isDirectSubordinate ?: isDirectSubordinate
    }

    /**
     * Two beans are equal whenever their keys match, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return other is FavoriteBean && other.id == id
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + createdAt
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + categoryId
        result = 31 * result + categoryName.hashCode()
        result = 31 * result + levelId
        result = 31 * result + levelName.hashCode()
        result = 31 * result + subcategoryId
        result = 31 * result + subcategoryName.hashCode()
        result = 31 * result + startDate.hashCode()
        result = 31 * result + type
        result = 31 * result + (video?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + chiefEmail.hashCode()
        result = 31 * result + chiefName.hashCode()
        result = 31 * result + isDirectSubordinate
        return result
    }

    companion object {

        /**
         * Column names shared with the providers' query and delete builders, so renaming one
         * changes the columns those queries filter on.
         */
        const val COLUMN_ENTITY_TYPE = "entity_type"
        const val COLUMN_ENTITY_ID = "entity_id"
        const val COLUMN_ID = "id"

        /**
         * Entity type strings accepted from the DTO; the constructor turns any other string into
         * an empty type.
         */
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_TASK = "task"
        const val TYPE_TEAM = "team"
        const val TYPE_TEST = "test"
        const val TYPE_EVENT = "event"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_SHOP_PRODUCT = "shop_product"
    }
}
