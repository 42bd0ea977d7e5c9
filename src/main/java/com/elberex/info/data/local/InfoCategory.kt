/*
 * Maps a server category onto an ORMLite row and works out what downloading that category means.
 * The CategoryDto constructor copies only the stored fields, and a missing title leaves the empty
 * default. recalculateDownloadable reads html and, for a plain category, the materials in
 * subcategories, so fill subcategories first or the download list comes out empty. Equality and
 * hash use id alone, so two copies with the same id are equal even when their contents differ.
 */
package com.elberex.info.data.local

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.beans.Download
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.HtmlDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * An info category. One with html is an interactive catalogue: its zip is its download. The
 * subcategories, statistic, download and favourite flag are not stored; the providers fill them.
 */
@DatabaseTable
class InfoCategory() : Serializable {

    /**
     * Column names of the annotated fields, kept as constants so queries can name the same
     * columns.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val COLUMN_DOWNLOADABLE = "downloadable"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    /**
     * Image and html are stored as serialized blobs (DataType.SERIALIZABLE), so their types must
     * stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var html: HtmlDto? = null

    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = DataType.SERIALIZABLE)
    var downloadable: Downloadable? = null

    var subcategories: List<InfoSubCategory> = emptyList()

    var statistic: InfoCategoryStatistic? = null

    var download: Download? = null

    var isFavorite: Boolean = false

    /**
     * Mirrors isFavorite under a second name; the setter needs its own JVM name because
     * isFavorite's setter already compiles to setFavorite, and the two would clash.
     */
    var favorite: Boolean
        get() = isFavorite
        @JvmName("setFavoriteValue")
        set(value) {
            isFavorite = value
        }

    constructor(category: CategoryDto) : this() {
        id = category.id
        // A null title from the server keeps the empty default.
        title = category.title ?: title
        order = category.order
        updatedAt = category.updatedAt
        image = category.image
        html = category.html
    }

    /**
     * An interactive catalogue downloads its zip, the tablet build on a tablet; any other category
     * downloads the attachments of its materials (as loaded in subcategories).
     */
    fun recalculateDownloadable(isTablet: Boolean) {
        // Local copy so the smart cast holds; html is a mutable var.
        val html = html
        downloadable = if (html != null) {
            // Example: on a tablet with only mobile set, file is null and the downloadable gets an
            // empty file list.
            val file = if (isTablet) html.desktop else html.mobile
            InfoDownloadable(id, true, listOfNotNull(file?.let { ApiFileDownloadable(it) }))
        } else {
            // Each material's downloadable is recalculated first; links and materials without an
            // attachment give null and drop out.
            InfoDownloadable(id, false, subcategories.flatMap { it.materials }.mapNotNull {
                it.recalculateDownloadable()
                it.downloadable
            })
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoCategory && id == other.id
    }

    override fun hashCode(): Int {
        // Adds the class hash to the id so the hash follows equals, which compares id only.
        return 31 * id + InfoCategory::class.java.hashCode()
    }
}
