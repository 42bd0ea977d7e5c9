/*
 * Stores a server material as an ORMLite row and derives its type flags, its size and what it
 * downloads. The MaterialDto constructor keeps empty defaults for a null title, type or
 * description and turns the integer flag into useIntegrationToken; the DTO's isNew, isFavorite and
 * viewDate are not copied. recalculateDownloadable must run after attachment is set, and
 * InfoCategory.recalculateDownloadable calls it for each material in its subcategories. Equality
 * and hash use id alone.
 */
package com.elberex.info.data.local

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.data.beans.Download
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.downloadable.InfoDownloadable
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * An info material: a text, a document (attachment) or a link (url). Statistic, favourite flag,
 * download and downloadable are not stored; the providers and recalculateDownloadable fill them.
 */
@DatabaseTable
class InfoMaterial() : Serializable {

    /**
     * type is compared with these; any other value, such as "text", makes both isLink and
     * isDocument false.
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UPDATE_AT = "updatedAt"
        const val TYPE_DOCUMENT = "document"
        const val TYPE_LINK = "link"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    /**
     * Id of the subcategory that holds this material.
     */
    @DatabaseField
    var subcategoryId: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField
    var type: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    @DatabaseField
    var shortDescription: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var url: String? = null

    @DatabaseField
    var useIntegrationToken: Boolean = false

    /**
     * Serialized blob like image; ApiFile must stay Serializable for ORMLite to store it.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var attachment: ApiFile? = null

    @DatabaseField
    var attachmentName: String? = null

    /**
     * Also stored as a serialized blob.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var customSettings: PdfSettingsBean? = null

    /**
     * These four fields have no DatabaseField annotation, so ORMLite never writes or reads them.
     */
    var statistic: InfoMaterialStatistic? = null

    var isFavorite: Boolean = false

    var download: Download? = null

    var downloadable: Downloadable? = null

    val isLink: Boolean
        get() = type == TYPE_LINK

    val isDocument: Boolean
        get() = type == TYPE_DOCUMENT

    /**
     * Size of the attachment in bytes, 0 without one.
     */
    val size: Long
        get() = attachment?.size ?: 0

    constructor(material: MaterialDto) : this() {
        id = material.id
        subcategoryId = material.subcategoryId
        title = material.title ?: title
        // A null type becomes the empty string, which is neither a link nor a document.
        type = material.type ?: type
        order = material.order
        updatedAt = material.updatedAt
        image = material.image
        shortDescription = material.shortDescription ?: shortDescription
        description = material.description ?: description
        url = material.url
        // The server sends this flag as an integer.
        useIntegrationToken = material.useIntegrationToken.toBoolean()
        attachment = material.attachment
        attachmentName = material.attachmentName
        customSettings = material.customSettings
    }

    /**
     * A link has nothing to download; otherwise the attachment is the download.
     */
    fun recalculateDownloadable() {
        val file = attachment
        // Example: a document with id 7 and an attachment gives InfoDownloadable(7, false, [that
        // file], "info_material"); a link gives null even when an attachment is set.
        downloadable = if (isLink || file == null) null else InfoDownloadable(id, false, listOf(ApiFileDownloadable(file)), "info_material")
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoMaterial && id == other.id
    }

    /**
     * Class hash plus id, consistent with the id-only equals.
     */
    override fun hashCode(): Int {
        return 31 * id + InfoMaterial::class.java.hashCode()
    }
}
