package com.elberex.info.data.downloadable

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

/**
 * The files of an info category (type "info") or material (type "info_material") queued for
 * offline use, kept among the downloads under that type and id, whose states the app's downloads
 * listener records as for the other modules' downloadables. isInteractive marks an HTML catalogue
 * (a zip), as opposed to a material's attachment.
 */
class InfoDownloadable(id: Int, val isInteractive: Boolean, items: List<Downloadable>, type: String = "info") :
    QualityDownloadable(0, type, id, items)
