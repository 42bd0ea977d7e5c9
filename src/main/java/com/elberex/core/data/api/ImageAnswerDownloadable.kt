package com.elberex.core.data.api

import com.elberex.commonresources.data.api.Image
import com.elberex.downloadable.Downloadable
import java.io.Serializable

/**
 * The image of an answer option downloaded with its test or interview: the image's files under a
 * type of its own, so answer images are told apart from question images.
 */
class ImageAnswerDownloadable(private val image: Image) : Downloadable by image, Serializable {
    override val type: String
        get() = javaClass.name
}
