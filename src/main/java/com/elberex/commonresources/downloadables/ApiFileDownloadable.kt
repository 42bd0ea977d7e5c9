/*
 * Adapts a possibly null ApiFile to the Downloadable interface. It reports the file's url and
 * size, or an empty url and zero size when the file is null.
 */
package com.elberex.commonresources.downloadables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.downloadable.Downloadable
import java.util.Random

class ApiFileDownloadable(private val file: ApiFile?) : Downloadable {
    override val type: String
        get() = javaClass.name

    override val id: Int
        get() = Random().nextInt()

    override val url: String
        get() = file?.url ?: ""

    override val size: Long
        get() = file?.size ?: 0

    /**
     * Two instances are equal when they wrap equal files, or both wrap null, which matches
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return other is ApiFileDownloadable && other.file == file
    }

    override fun hashCode(): Int {
        return file?.hashCode() ?: 0
    }

    override fun getInnerContent(): List<Downloadable>? = null

    override fun neededForSizeCalculation(): Boolean = true
}
