package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    /**
     * Сегмент обучающей программы. Для веб-версии.
     */
    const val SEGMENT_PROGRAM = "program"

    /**
     * Сегмент категории обучающей программы. Для веб-версии.
     */
    const val SEGMENT_CATEGORY = "category"

    /**
     * Сегмент комментариев программы. Для веб-версии.
     */
    const val SEGMENT_COMMENTS = "comments"

    /**
     * Последний комментарий. Для веб-версии.
     */
    const val SEGMENT_LAST_COMMENT_ID = "-1"

    /**
     * Сегмент типа SCORM. Для веб-версии.
     */
    const val SEGMENT_TYPE_SCORM = "scorm"

}
