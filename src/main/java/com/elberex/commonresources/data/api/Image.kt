/*
 * Models an image available in several sizes, each an ApiFile, and exposes it as a Downloadable
 * whose inner content is the individual files. Sizes are looked up through a lazily built map, and
 * getAnySizeUrl climbs the Size chain from small toward origin until it finds a file with a url.
 * The Ratio and WideRatio enums choose a Size from requested pixel dimensions, for square and wide
 * boxes.
 */
package com.elberex.commonresources.data.api

import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.downloadable.Downloadable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Random

open class Image : Serializable, Downloadable {
    @SerializedName("sm")
    var small: ApiFile? = null

    @SerializedName("md")
    var medium: ApiFile? = null

    @SerializedName("origin")
    var origin: ApiFile? = null

    @SerializedName("lg")
    var large: ApiFile? = null

    @SerializedName("xlg")
    var xlarge: ApiFile? = null

    /**
     * Built once, on first access, from the field values at that moment, so files assigned
     * afterwards are not seen here; xlarge has no entry.
     */
    val sizeMap by lazy { mapOf(
            Size.ORIGIN to origin,
            Size.LARGE to large,
            Size.MEDIUM to medium,
            Size.SMALL to small
    ) }

    constructor()

    constructor(origin: ApiFile?) {
        this.origin = origin
    }

    constructor(origin: String){
        this.origin = ApiFile(origin, -1)
    }

    /**
     * Prefers the medium file's hash; when no size is set, the id is random and changes on every
     * read.
     */
    override val id: Int get() {
        return medium?.hashCode() ?:
            small?.hashCode() ?:
            large?.hashCode() ?:
            origin?.hashCode() ?:
            Random().nextInt()
    }

    private fun existsApiFile(file: ApiFile?): Boolean {
        return file != null && !file.url.isNullOrEmpty()
    }

    fun hasAnySize(): Boolean {
        return sizeMap.filterValues(::existsApiFile).isNotEmpty()
    }

    fun hasSize(size: Size): Boolean {
        return existsApiFile(sizeMap[size])
    }

    fun getApiFile(size: Size): ApiFile? {
        return sizeMap[size]
    }

    /**
     * Uses the same four fields as equals; both ignore xlarge.
     */
    override fun hashCode(): Int {
        var result = small.hashCode()
        result = 31 * result + medium.hashCode()
        result = 31 * result + origin.hashCode()
        result = 31 * result + large.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        val image = other as? Image ?: return false
        return image.small == small && image.medium == medium && image.origin == origin && image.large == large
    }

    /**
     * Starts at the requested size and moves up through nextSize. For example, if SMALL is missing
     * and MEDIUM has a url, the medium url is returned; if ORIGIN is reached without a url, the
     * result is null.
     */
    fun getAnySizeUrl(size: Size) : String? {
        var currentSize = size
        var file = sizeMap[currentSize]
        while (!existsApiFile(file)) {
            currentSize = currentSize.nextSize ?: return null
            file = sizeMap[currentSize]
        }
        return file?.url
    }

    //DOWNLOADABLE PART
    override val type: String get() {
        return javaClass.name
    }

    override fun neededForSizeCalculation(): Boolean {
        return false
    }

    override val size: Long get() {
        return -1
    }

    /**
     * Adds one download for each non-null size, even when its url is empty; xlarge is not
     * included.
     */
    override fun getInnerContent(): List<Downloadable>? {
        val list = arrayListOf<Downloadable>()
        if(small != null)
            list.add(ApiFileDownloadable(small!!))
        if(medium != null)
            list.add(ApiFileDownloadable(medium!!))
        if(large != null)
            list.add(ApiFileDownloadable(large!!))
        if(origin != null)
            list.add(ApiFileDownloadable(origin!!))
        return list
    }

    override val url: String? get() {
        return null
    }

    /**
     * Checks only for a null url, so an empty url still counts here, unlike in hasSize.
     */
    fun hasOrigin(): Boolean {
        return origin?.url != null
    }

    enum class Size(val nextSize: Size?) {
        ORIGIN(nextSize = null),
        LARGE(nextSize = ORIGIN),
        MEDIUM(nextSize = LARGE),
        SMALL(nextSize = MEDIUM)
    }

    enum class Ratio(val width: Int, val height: Int, val size: Size) {
        SMALL(40, 40, Size.SMALL),
        MEDIUM(90, 90, Size.MEDIUM),
        LARGE(136, 136, Size.LARGE),
        ORIGIN(0, 0, Size.ORIGIN);

        companion object {
            /**
             * Returns the smallest box that covers both dimensions: 80x60 fits MEDIUM (90x90),
             * while 200x10 is wider than LARGE and falls to ORIGIN.
             */
            fun autosize(width: Int, height: Int): Size {
                return when {
                    SMALL.width >= width && SMALL.height >= height -> SMALL.size
                    MEDIUM.width >= width && MEDIUM.height >= height -> MEDIUM.size
                    LARGE.width >= width && LARGE.height >= height -> LARGE.size
                    else -> ORIGIN.size
                }
            }
        }
    }

    enum class WideRatio(val width: Int, val height: Int, val size: Size) {
        SMALL(160, 90, Size.SMALL),
        MEDIUM(320, 180, Size.MEDIUM),
        LARGE(640, 360, Size.LARGE),
        ORIGIN(0, 0, Size.ORIGIN);

        companion object {
            /**
             * Runs the same scan over the wide boxes: 300x100 fits MEDIUM (320x180), and 700x300
             * gives ORIGIN.
             */
            fun autosize(width: Int, height: Int): Size {
                return when {
                    SMALL.width >= width && SMALL.height >= height -> SMALL.size
                    MEDIUM.width >= width && MEDIUM.height >= height -> MEDIUM.size
                    LARGE.width >= width && LARGE.height >= height -> LARGE.size
                    else -> ORIGIN.size
                }
            }
        }
    }
}
