/*
 * Wraps a downloadable as a queue entry by forwarding its identity, url, size and inner content,
 * so the entry matches the wrapped item by id and type and stands for the same files.
 */
package com.elberex.downloadable

open class SimpleQueueDownloadable(
    override val originalDownloadable: Downloadable,
    override val order: Long,
    override var isPausedByUser: Boolean = false
) : QueueDownloadable {

    override val id: Int get() = originalDownloadable.id

    override val type: String get() = originalDownloadable.type

    override val url: String? get() = originalDownloadable.url

    override val size: Long get() = originalDownloadable.size

    override fun neededForSizeCalculation(): Boolean = originalDownloadable.neededForSizeCalculation()

    override fun getInnerContent(): List<Downloadable>? = originalDownloadable.getInnerContent()
}
