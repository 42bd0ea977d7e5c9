package com.elberex.core.parser

class Deeplink(link: String) {

    val url = Url(link)

    companion object {
        const val FIRST_PATH_SEGMENT = 0
        const val EMPTY_PATH_SEGMENTS = -1
    }


    /**
     * -1 marks a link that has no path segments, so every read returns null at once.
     */
    private var currentPathSegmentIndex = if (this.url.pathSegments.isEmpty())
        EMPTY_PATH_SEGMENTS else FIRST_PATH_SEGMENT

    private fun isPastSegmentsEmpty(): Boolean =
        currentPathSegmentIndex == EMPTY_PATH_SEGMENTS

    /**
     * Acts as a cursor: each call returns the current segment and advances, so callers must read
     * segments in their fixed order, and a Deeplink that has been read once is partly consumed.
     */
    fun getNextSegmentOrNull(): String? {
        return if (isFinishProcess() || isPastSegmentsEmpty()) null
        else {
            val segment: String? =  url.pathSegments.getOrNull(currentPathSegmentIndex)
            // A literal "null" segment returns null without advancing, so every later call also
            // returns null; for segments ["5","null","7"], the reads give "5", null, null.
            if (segment == "null") null
            else segment?.also {
                currentPathSegmentIndex++
            }

        }
    }

    fun getQueryOrNull(key: String): String? = url.queries[key]

    private fun isFinishProcess() = currentPathSegmentIndex >= url.pathSegments.size

    override fun equals(other: Any?): Boolean {
        // Equality compares only the url, not how far the segments have been read.
        return other is Deeplink && other.url == url
    }

    override fun hashCode(): Int {
        return url.hashCode() * 31 + currentPathSegmentIndex
    }
}

/**
 * Each read of this property advances the cursor, just like calling the method.
 */
val Deeplink.nextSegmentOrNull: String?
    get() = getNextSegmentOrNull()
