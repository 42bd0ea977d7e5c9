/*
 * Describes one learning material as read from the API. Identity, name, type, updatedAt, link,
 * customSettings, duration and image are non-null. Many nullable fields follow: pdf, html, scorm
 * and other files, test settings such as time, attempts and points, and video and interactions.
 * Several yes/no settings are held as Int rather than Boolean. The type string lines up with the
 * TYPE constants in the companion.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.learningprograms.data.db.bean.LinkObject

class MaterialDto(
        val id: Int,
        val name: String,
        val type: String,
        val updatedAt: Long,
        val isRating: Int,
        val allowSkipPages: Int?,
        val scores: Int?,
        val pdf: ApiFile?,
        val file: ApiFile?,
        val fileName: String?,
        val html: ApiFile?,
        val scorm: ApiFile?,
        val link: LinkObject,
        val hasTestTime: Int?,
        val testTime: Int?,
        val attemptsCount: Int?,
        val isRandomQuestions: Int?,
        val questionsCount: Int?,
        val maxPoints: Int?,
        val pointsForMcq: Int?,
        val pointsForDnd: Int?,
        val video: VideoDto?,
        val interactions: List<InteractionDto>?,
        val customSettings: HashMap<String, Any>,
        val duration: Int ,
        val image: Image,
        val mobile_incompatibility: Int? // 1 - материал не совместим с мобильным приложением
) {
    /**
     * These are the values the type field can be checked against. Any other type string matches
     * none of them, so code that branches on these constants needs its own fallback for it.
     */
    companion object {
        const val TYPE_VIDEO = "video"
        const val TYPE_DOCUMENT = "document"
        const val TYPE_PDF = "pdf"
        const val TYPE_TEST = "test"
        const val TYPE_SCORM = "scorm"
        const val TYPE_HTML = "html"
        const val TYPE_LINK = "link"
        const val TYPE_LONGREAD = "longread"
    }
}
