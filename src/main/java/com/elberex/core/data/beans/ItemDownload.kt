/*
 * Carries one item's fetched download data into DownloadsHandler.handle, which matches it to
 * stored rows by id.
 */
package com.elberex.core.data.beans

import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.Downloadable

class ItemDownload(
    val id: EntityKey,
    val name: String,
    val moduleId: Int,
    val image: Image?,
    val downloadable: Downloadable?,
    val updatedAt: Long?
)
