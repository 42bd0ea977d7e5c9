package com.elberex.info.data.downloadable

import com.elberex.core.services.ListDownloadable
import com.elberex.downloadable.Downloadable

/**
 * The files of an info category or material queued for offline use, under the type "info".
 * isInteractive marks an HTML catalogue (a zip), as opposed to a material's attachment.
 */
class InfoDownloadable(id: Int, val isInteractive: Boolean, items: List<Downloadable>) :
    ListDownloadable(id, items) {

    override val type: String
        get() = "info"
}
