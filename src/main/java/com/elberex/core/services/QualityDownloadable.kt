package com.elberex.core.services

import com.elberex.downloadable.Downloadable

/**
 * Downloadable which contains different types of files depending on quality.
 * Types:
 *  - Shared files. These files will be downloaded for all quality types.
 *  - [currentQuality] files. These files will be downloaded for current selected quality type.
 */
open class QualityDownloadable(
    val moduleId: Int,
    override val type: String,
    override val id: Int,
    private val sharedContent: Downloadable,
    private val qualityContent: HashMap<String, Downloadable> = HashMap(),
    private var currentQuality: String = ""
) : Downloadable {

    constructor(
        moduleId: Int,
        type: String,
        id: Int,
        shared: List<Downloadable>
    ) : this(moduleId, type, id, ListDownloadable(shared))

    /**
     * Shared size plus the current quality's size; a quality with no content counts as 0.
     */
    override val size: Long get() = getSize(currentQuality)

    fun getSize(key: String): Long {
        val shared = sharedContent.size
        val quality = getQualityContent(key)?.size ?: 0L
        return shared + quality
    }

    /**
     * Shared content always comes first; the current quality's content is added only when it
     * exists.
     */
    override fun getInnerContent(): List<Downloadable> {
        val content = mutableListOf<Downloadable>()
        content.add(sharedContent)

        val quality = getQualityContent(currentQuality)
        if (quality != null) {
            content.add(quality)
        }
        return content
    }

    override fun neededForSizeCalculation() = false

    override val url: String? get() = null

    /**
     * Set content for [key]
     * @param key Quality key
     * @param content Content for quality
     */
    fun setQualityContent(key: String, content: List<Downloadable>) {
        // An empty currentQuality means none is chosen, so the first key registered becomes
        // current and later keys leave it unchanged.
        if (currentQuality.isEmpty()) {
            currentQuality = key
        }
        // Replaces any content already stored for this key.
        qualityContent[key] = ListDownloadable(content)
    }

    /**
     * Get content for [key]
     * @param key Quality key
     */
    fun getQualityContent(key: String) = qualityContent[key]

    fun getForQuality(key: String): ListDownloadable = ListDownloadable(
        sharedContent, qualityContent[key]
    )

    /**
     * The key is not checked. An unknown key leaves size and inner content covering shared files
     * only.
     */
    var quality: String
        get() = currentQuality
        set(key) {
            currentQuality = key
        }

    fun hasQuality(key: String): Boolean {
        return qualityContent.keys.contains(key)
    }

    /**
     * Get quality keys
     */
    val qualities: Set<String> get() = qualityContent.keys


    /**
     * Only type and id are compared, so any Downloadable with the same pair matches, whatever its
     * class or content.
     */
    override fun equals(other: Any?): Boolean {
        return other is Downloadable
                && other.type == this.type
                && other.id == this.id
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id
        result = 31 * result + sharedContent.hashCode()
        result = 31 * result + qualityContent.hashCode()
        result = 31 * result + currentQuality.hashCode()
        return result
    }
}
