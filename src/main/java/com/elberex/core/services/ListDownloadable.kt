/*
 * A Downloadable that groups others under one id. Its size is fixed at construction as the sum of
 * the positive sizes of the downloadables that DownloadableUtils collects from it and that are
 * marked for size calculation.
 */
package com.elberex.core.services

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

open class ListDownloadable constructor(override val id: Int, items: List<Downloadable>) :
    Downloadable {
    private val list = items
    final override val size: Long

    init {
        var originalSize = 0L
        DownloadableUtils.collectDownloadables(this).forEach {
            // This container returns false from neededForSizeCalculation, so it never adds to its
            // own total.
            if (it.neededForSizeCalculation() && it.size > 0) {
                originalSize += it.size
            }
        }
        size = originalSize
    }

    override fun equals(other: Any?): Boolean {
        val listDownloadable = other as? ListDownloadable
        // Two instances are equal when their sizes and inner lists match, and the id is ignored.
        // hashCode likewise uses only the list.
        return listDownloadable != null &&
                listDownloadable.size == size && listDownloadable.list == list
    }

    override fun hashCode(): Int {
        var hash: Int = 1
        list.forEach { hash = hash * 31 + it.hashCode() }
        return hash
    }

    constructor(items: List<Downloadable>) : this(items.hashCode(), items)
    constructor(vararg items: Downloadable?) : this(items.hashCode(), items.filterNotNull())

    override val url: Nothing?
        get() = null

    override fun neededForSizeCalculation(): Boolean {
        return false
    }

    override val type: String
        get() = this::class.java.name

    override fun getInnerContent(): List<Downloadable> = list
}
