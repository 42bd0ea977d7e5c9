package com.elberex.core.dialogs

import com.elberex.core.services.QualityDownloadable

/**
 * Orders the qualities of the quality dialog by their download size, the largest first.
 */
internal class MaterialDownloadDialogProviderGetDataForQualityDialogInlinedSortedByDescendingClosure(
    private val qualityDownloadable: QualityDownloadable
) : Comparator<String> {
    override fun compare(a: String, b: String): Int =
        qualityDownloadable.getSize(b).compareTo(qualityDownloadable.getSize(a))
}
