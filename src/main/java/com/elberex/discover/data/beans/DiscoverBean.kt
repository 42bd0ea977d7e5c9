/*
 * Persistent, serializable model of one discover video item, stored in an ORMLite table and filled
 * from a DiscoverDTO fetched from the server. The DTO constructor copies every field and turns the
 * DTO's integer flags into booleans. The nested DiscoverVideoBean flattens the DTO's Video into
 * plain URL strings and sizes so the whole video can live in one serialized column. Read-only
 * properties such as title, duration, contentHd and sizeHd expose stored values under other names
 * and return empty or zero values when no video is set.
 */
package com.elberex.discover.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.elberex.core.toBoolean
import com.elberex.discover.data.dto.get.DiscoverDTO
import com.elberex.discover.data.dto.get.Video
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.ArrayList

/**
 * No tableName is given, so ORMLite derives the table name from the class name.
 */
@DatabaseTable
class DiscoverBean : Serializable {

    /**
     * id = true makes this the primary key, so a row with the same id replaces or updates the
     * existing item.
     */
    @ValidationRule(canBeDefault = false)
    @DatabaseField(columnName = "id", id = true)
    var id: Int = Values.DEFAULT_INT

    @ValidationRule(canBeDefault = false)
    @DatabaseField(columnName = "category_id")
    var categoryId: Int = Values.DEFAULT_INT

    @ValidationRule(canBeDefault = false)
    @DatabaseField(columnName = "duration")
    var durationDiscover: Int = Values.DEFAULT_INT

    @ValidationRule(canBeNull = false)
    @DatabaseField(columnName = COLUMN_NAME)
    var name: String? = null

    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description: String? = null

    @ValidationRule(canBeNull = false)
    @DatabaseField(columnName = "order")
    var order = 0

    /**
     * DataType.SERIALIZABLE stores the object as Java-serialized bytes in one column, so Image,
     * DiscoverVideoBean and the tags list must stay Serializable, and changing their class shape
     * can stop older rows from being read back.
     */
    @DatabaseField(columnName = "image", dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @ValidationRule(canBeNull = false)
    @DatabaseField(columnName = "video", dataType = DataType.SERIALIZABLE)
    var video: DiscoverVideoBean? = null

    /**
     * Declared as ArrayList rather than List because a serialized column needs a concrete
     * Serializable type.
     */
    @DatabaseField(columnName = "tags", dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<String>? = null

    @DatabaseField(columnName = "likes")
    var likes: Int = 0

    @DatabaseField(columnName = "views")
    var views: Int = 0

    @DatabaseField(columnName = IS_NEW)
    var isNew: Boolean = false

    @DatabaseField(columnName = "allow_commenting")
    var allowCommenting: Boolean = false

    @DatabaseField(columnName = "is_viewed")
    var isViewed: Boolean = false

    @DatabaseField(columnName = "viewWasSent")
    var viewWasSent: Boolean = false

    @DatabaseField(columnName = "is_liked")
    var isLiked: Boolean = false

    @DatabaseField(columnName = "update_at")
    var updateAt: Long = 0

    @DatabaseField(columnName = IS_CHANGED)
    var isChanged: Boolean = false

    @DatabaseField(columnName = "is_favorite")
    var isFavorite: Boolean = false

    @DatabaseField(columnName = "count_comments")
    var countComments: Int = 0

    @DatabaseField(columnName = "count_new_comments")
    var countNewComments: Int = 0

    /**
     * Kept as the raw Int from the DTO, unlike the other flags, which become booleans.
     */
    @DatabaseField(columnName = "is_commented")
    var isCommented: Int = 0

    val title: String?
        get() = name

    // Content is derived from the video; assigned values are ignored
    var content: String
    get() = this.video?.sd ?: ""
    set(value) {}

    val duration: Int
        get() = durationDiscover

    val size: Long
        get() = 0L

    /**
     * Returns 0 when no video is set, and the same for contentHd below with an empty string.
     */
    val sizeHd: Long
        get() = this.video?.hdSize ?: 0L

    val contentHd: String
        get() = this.video?.hd ?: ""

    /**
     * ORMLite needs a no-argument constructor to create a bean before filling it from a row.
     */
    constructor() {
    }

    constructor(dDto: DiscoverDTO) {
        id = dDto.id
        categoryId = dDto.categoryId
        name = dDto.name
        description = dDto.description
        order = dDto.order
        image = dDto.image
        // A missing DTO video becomes an empty Video(), so after this constructor video is never
        // null, as its canBeNull = false rule asks; such a bean has empty URLs and zero sizes.
        video = DiscoverVideoBean(dDto.video ?: Video())
        // A null DTO duration leaves the field at Values.DEFAULT_INT.
        durationDiscover = dDto.duration ?: durationDiscover
        tags = dDto.tags
        likes = dDto.likes
        views = dDto.views
        // Any positive flag value counts as true; 0 or a negative value gives false.
        isNew = dDto.isNew() > 0
        allowCommenting = dDto.allowCommenting > 0
        isViewed = dDto.isViewed() > 0
        // A view the server already reports as seen is treated as already sent.
        viewWasSent = isViewed
        isLiked = dDto.isLiked() > 0
        updateAt = dDto.updatedAt
        // Freshly built from server data, so it starts unchanged.
        isChanged = false
        isFavorite = dDto.isFavorite().toBoolean()
        countComments = dDto.countComments
        countNewComments = dDto.countNewComments
        isCommented = dDto.isCommented()
    }

    /**
     * These constants are the column names used in the annotations above, so other code can query
     * by the same names.
     */
    companion object {
        const val IS_NEW = "is_new"
        const val IS_CHANGED = "is_changed"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
    }

    class DiscoverVideoBean : Serializable {
        val hd: String
        val hdSize: Long
        val sd: String
        val sdSize: Long

        constructor() {
            this.hd = ""
            this.hdSize = 0
            this.sd = ""
            this.sdSize = 0
        }

        /**
         * Each missing quality (hd or sd) gives an empty URL and a size of 0.
         */
        constructor(bean: Video) {
            this.hd = bean.hd?.url ?: ""
            this.hdSize = bean.hd?.size ?: 0L
            this.sd = bean.sd?.url ?: ""
            this.sdSize = bean.sd?.size ?: 0L
        }
    }
}
