package com.elberex.info.data.requests.get.dto

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.api.PdfSettingsBean

/**
 * A material as the server sends it. type is "text", "document" (attachment) or "link" (url).
 * Flags are 0 or 1.
 */
class MaterialDto(
    val id: Int,
    val subcategoryId: Int,
    val title: String?,
    val type: String?,
    val order: Int,
    val updatedAt: Long,
    val image: Image?,
    val shortDescription: String?,
    val description: String?,
    val url: String?,
    val useIntegrationToken: Int,
    val attachment: ApiFile?,
    val attachmentName: String?,
    val customSettings: PdfSettingsBean?,
    val isNew: Int,
    val isFavorite: Int,
    val viewDate: Int
)
