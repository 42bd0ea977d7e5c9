package com.elberex.downloadable

import java.io.Serializable

/**
 * Something the download queue can fetch for offline use: a single file (url and size) or a group
 * whose files are its inner content.
 */
interface Downloadable : Serializable {
    val id: Int

    /**
     * Kind of the item, used to tell the sources of queued downloads apart.
     */
    val type: String

    /**
     * Address of the file; null for a group that is only a container of inner content.
     */
    val url: String?

    /**
     * Size in bytes; negative when unknown.
     */
    val size: Long

    /**
     * Whether this item's own size counts when the size of a download is added up.
     */
    fun neededForSizeCalculation(): Boolean

    fun getInnerContent(): List<Downloadable>?
}
