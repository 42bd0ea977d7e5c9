/*
 * Maps a ContentType key to a module name string, returning null for any key it does not list.
 */
package com.elberex.core.data

class ContentTypeConverter {

    /**
     * InfoMaterial and Gift are not listed, so they reach else and yield null.
     */
    fun toModuleType(contentType: String): String? {
        return when (contentType) {
            ContentType.Team -> "team"
            ContentType.Task -> "tasks"
            ContentType.Competency -> "competencies"
            ContentType.Test -> "evaluations"
            ContentType.Interview -> "evaluations"
            "interview" -> "evaluations"
            ContentType.LearningProgram -> "learning_programs"
            ContentType.Event -> "events"
            ContentType.Discover -> "discovers"
            ContentType.Info -> "infos"
            else -> null
        }
    }
}
