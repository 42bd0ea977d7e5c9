/*
 * Maps a message to an ORMLite table row, filled either from a server MessageDto or from an id,
 * text and a timestamp in seconds. Column names come from the companion constants, and the avatar,
 * image and tags are stored as serialized blobs. The isNew state depends on the linked
 * MessagesIsNewBean: once that link is set, isNew reads false whatever the column holds. Messages
 * sort by their order value.
 */
package com.elberex.core.data.message

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.dto.TagDto
import com.elberex.core.services.dto.MessageDto
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * ORMLite calls the empty primary constructor when it builds beans from rows, then fills the
 * fields from the columns.
 */
@DatabaseTable
class MessageBean() : Comparable<MessageBean> {
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = ORDER)
    var order: Int = 0

    @DatabaseField(columnName = TEXT)
    var text: String = ""

    @DatabaseField(columnName = COLUMN_ADMIN_NAME)
    var adminName: String = ""

    @DatabaseField(columnName = COLUMN_ADMIN_AVATAR, dataType = DataType.SERIALIZABLE)
    var adminAvatar: ApiFile? = null

    /**
     * The getter returns false whenever an isNewOffline link exists, so setting isNew to true has
     * no visible effect while that link is present.
     */
    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false
        get() {
            return if (isNewOffline != null) {
                false
            } else {
                field
            }
        }

    /**
     * Holds milliseconds; both secondary constructors multiply incoming seconds by 1000, so 5
     * becomes 5000.
     */
    @DatabaseField(columnName = SEND_DATE)
    var sendDateMs: Long = 0

    @DatabaseField(columnName = COLUMN_ALLOW_COMMENTING)
    var allowCommenting: Boolean = false // Возможно ли комментировать сообщение

    @DatabaseField(columnName = COLUMN_COUNT_LIKES)
    var countLikes: Int = 0 // сколько раз лайкнули

    @DatabaseField(columnName = COLUMN_IS_LIKED)
    var isLiked: Boolean = false // поставил ли я лайк этому сообщению

    @DatabaseField(columnName = COLUMN_COUNT_COMMENTS)
    var countComments: Int = 0 // сколько комментариев под сообщением

    @DatabaseField(columnName = COLUMN_COUNT_NEW_COMMENTS)
    var countNewComments: Int = 0 // сколько непрочитанных комментариев

    @DatabaseField(columnName = COLUMN_IS_COMMENTED)
    var isCommented: Boolean = false // комментировал ли я это сообщение

    @DatabaseField(columnName = COLUMN_IS_BLOCKED)
    var isBlocked: Boolean = false // сообщение заблокировано

    @DatabaseField(columnName = COLUMN_UNBLOCK_TEXT)
    var unblockText: String = ""

    /**
     * Has no columnName, so ORMLite names this column after the field.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
    var tags: ArrayList<TagDto>? = null

    /**
     * With foreignAutoCreate, saving this bean also inserts the linked row when that row has no id
     * yet. With foreignAutoRefresh, queries load the linked row back, and that loaded link drives
     * the isNew getter.
     */
    @DatabaseField(columnName = COLUMN_IS_NEW_OFFLINE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    var isNewOffline: MessagesIsNewBean? = null

    constructor(id: Int, text: String, sendDate: Long) : this() {
        this.id = id
        order = 0
        this.text = text
        isNew = true
        sendDateMs = sendDate * 1000
    }

    constructor(dto: MessageDto) : this() {
        id = dto.id
        order = dto.order
        text = dto.text ?: ""
        // Only the value 1 marks the message as new; 0 or any other number gives false.
        isNew = dto.isNew == 1
        sendDateMs = dto.activatedAt * 1000
        image = dto.imageWide
        allowCommenting = dto.allowCommenting.toBoolean()
        countLikes = dto.countLikes
        isLiked = dto.isLiked.toBoolean()
        countComments = dto.countComments
        countNewComments = dto.countNewComments
        isCommented = dto.isCommented.toBoolean()
        isBlocked = dto.isBlocked.toBoolean()
        unblockText = dto.unblockText
        adminName = dto.adminName
        adminAvatar = dto.adminAvatar
        // Copies the DTO's tags into a new list, so adding or removing entries in one list does
        // not change the other.
        tags = ArrayList(dto.tags)
    }

    /**
     * Compares by order alone, so sorting gives ascending order, and two messages with equal order
     * compare as equal even when their ids differ.
     */
    override fun compareTo(other: MessageBean): Int {
        return order.compareTo(other.order)
    }

    companion object {
        const val COLUMN_ID = "id"
        const val ORDER = "order"
        const val TEXT = "text"
        const val COLUMN_ADMIN_NAME = "admin_name"
        const val COLUMN_ADMIN_AVATAR = "admin_avatar"
        const val COLUMN_IS_NEW = "is_new"
        const val SEND_DATE = "send_date"
        const val COLUMN_ALLOW_COMMENTING = "allow_commenting"
        const val COLUMN_COUNT_LIKES = "count_likes"
        const val COLUMN_IS_LIKED = "is_liked"
        const val COLUMN_COUNT_COMMENTS = "count_comments"
        const val COLUMN_COUNT_NEW_COMMENTS = "count_new_comments"
        const val COLUMN_IS_COMMENTED = "is_commented"
        const val COLUMN_IS_BLOCKED = "is_blocked"
        const val COLUMN_UNBLOCK_TEXT = "unblock_text"
        const val COLUMN_TAGS = "tags"
        const val COLUMN_IS_NEW_OFFLINE = "is_new_offline"
    }
}
