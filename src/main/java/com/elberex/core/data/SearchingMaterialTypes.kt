/*
 * Holds string keys that name the kinds of item a search can return, from learning programs to
 * competency tests. They sit in a companion, so they are compile-time constants.
 */
package com.elberex.core.data

class SearchingMaterialTypes {
    companion object {
        const val TYPE_SEARCH_LEARNING_PROGRAM = "learning_program"
        const val TYPE_SEARCH_MATERIAL = "material"
        const val TYPE_SEARCH_TEST = "test"
        const val TYPE_SEARCH_EVENT = "event"
        const val TYPE_SEARCH_INTERVIEW = "interview"
        const val TYPE_SEARCH_INFO = "info"
        const val TYPE_SEARCH_INFO_CATEGORY = "info_category"
        const val TYPE_SEARCH_DISCOVER = "discover"
        const val TYPE_SEARCH_COMPETENCY_TEST = "competency_test"
    }
}
