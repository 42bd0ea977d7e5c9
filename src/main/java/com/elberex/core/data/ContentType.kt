/*
 * Holds string keys for kinds of content as compile-time constants in a companion object, so they
 * can serve directly as when branches.
 */
package com.elberex.core.data

class ContentType {
    companion object {
        const val Team = "team"
        const val Task = "task"
        const val Competency = "competency"
        /**
         * Test, Interview, LearningProgram and Event use plural strings; the rest are singular.
         */
        const val Test = "tests"
        const val Interview = "interviews"
        const val LearningProgram = "learning_programs"
        const val Event = "events"
        const val Discover = "discover"
        const val InfoMaterial = "info_material"
        const val Info = "info"
        const val Gift = "gift"
    }
}
