/*
 * Turns LearningProgramFormatterArguments into a link by appending path segments to the given Url
 * in a fixed order and returning its string form.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.learningprograms.deeplinks.WebUrlConsts.SEGMENT_CATEGORY
import com.elberex.learningprograms.deeplinks.WebUrlConsts.SEGMENT_PROGRAM
import com.elberex.learningprograms.deeplinks.WebUrlConsts.SEGMENT_TYPE_SCORM

/**
 * Создает ссылку для просмотра сущностей, связанных с обучающими программами.
 * Например, для LearningProgramFormatterArguments(moduleId = 1, learningProgramId = 2)
 * к ссылке добавятся сегменты program/2
 */
class LearningProgramFormatter : RouterFormatter<LearningProgramFormatterArguments>() {
    override fun formatArguments(data: LearningProgramFormatterArguments, url: Url): String {

        // Segments are appended in the order program, category, material, so learningProgramId 2
        // with categoryId 3 yields program/2/category/3 after the base path.
        data.learningProgramId?.let {
            with(url) {
                addPathSegment(SEGMENT_PROGRAM)
                addPathSegment(data.learningProgramId.toString())
            }
        }
        data.categoryId?.let {
            with(url) {
                addPathSegment(SEGMENT_CATEGORY)
                addPathSegment(data.categoryId.toString())
            }
        }
        // A material id is added only when its type equals the SCORM segment; for any other type,
        // or a null type, it is dropped.
        data.materialId?.let {
            with(url) {
                if (data.materialType == SEGMENT_TYPE_SCORM) {
                    addPathSegment(SEGMENT_TYPE_SCORM)
                    addPathSegment(data.materialId.toString())
                }
            }
        }
        // Only a true flag adds the single-screen query; false adds nothing.
        if (data.isSkipHomeScreen)
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)

        return url.stringUrl
    }
}
