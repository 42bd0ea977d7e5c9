package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable

object DownloadableUtils {

    /**
     * The downloadable and everything inside it, depth first, parents before their content.
     * Null gives an empty list.
     */
    fun collectDownloadables(downloadable: Downloadable?): MutableList<Downloadable> {
        val result = mutableListOf<Downloadable>()
        if (downloadable != null) collect(downloadable, result)
        return result
    }

    private fun collect(downloadable: Downloadable, result: MutableList<Downloadable>) {
        result.add(downloadable)
        downloadable.getInnerContent()?.forEach { collect(it, result) }
    }
}
