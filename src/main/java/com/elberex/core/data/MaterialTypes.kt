/*
 * Lists the material type strings and classifies a type string as supported or not.
 */
package com.elberex.core.data

class MaterialTypes {

    companion object {

        const val TYPE_DOCUMENT = "document"

        const val TYPE_PDF = "pdf"

        const val TYPE_LONGREAD = "longread"

        const val TYPE_TASK = "task"

        const val TYPE_PRESENTATION = "presentation"

        const val TYPE_LINK = "link"

        const val TYPE_IMAGE = "image"

        const val TYPE_VIDEO = "video"

        const val TYPE_HTML = "html"

        const val TYPE_SCORM = "scorm"

        const val TYPE_TEST = "test"

        const val TYPE_SURVEY = "survey"

        const val TYPE_EVENT = "event"

        const val TYPE_COMPETENCY = "competency"

        const val TYPE_TABLE = "table"

        const val TYPE_CERTIFICATE = "certificate"

        const val TYPE_FILE = "file"

        const val TYPE_CONTENT_IMAGE = "content_image"

        const val TYPE_MATERIAL_IMAGE = "material_image"

        const val TYPE_UNSUPPORTED = "unsupported"


        /**
         * Any string other than exactly "unsupported" counts as supported, even one not listed
         * above; e.g. "audio" returns true.
         */
        fun isSupported(type: String): Boolean = !isNotSupported(type)

        /**
         * Plain string equality against TYPE_UNSUPPORTED; isSupported is its negation, so the two
         * never disagree.
         */
        fun isNotSupported(type: String): Boolean = TYPE_UNSUPPORTED == type

    }

}
