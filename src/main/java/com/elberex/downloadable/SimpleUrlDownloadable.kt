/*
 * A single-file downloadable with no inner content whose identity is its URL: id and hashCode are
 * the URL's hash, and equality compares URLs. A null URL gives id 0 and leaves no file to fetch.
 */
package com.elberex.downloadable

/**
 * A single file known only by its URL; id is the URL's hash.
 */
open class SimpleUrlDownloadable @JvmOverloads constructor(
    override val url: String?,
    private val fileSize: Long = -1L
) : Downloadable {

    override val id: Int get() = url.hashCode()

    override val type: String get() = TYPE

    override val size: Long get() = fileSize

    override fun neededForSizeCalculation(): Boolean = true

    override fun getInnerContent(): List<Downloadable>? = null

    override fun equals(other: Any?): Boolean = other is SimpleUrlDownloadable && other.url == url

    override fun hashCode(): Int = url.hashCode()

    companion object {
        const val TYPE = "simple_url"
    }
}
