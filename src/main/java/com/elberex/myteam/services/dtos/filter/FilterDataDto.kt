/*
 * Holds the criteria of a user filter: required flag, module ids, material types, deadline states,
 * sort order and a day span. Every field is nullable, so any criterion can be absent from a
 * filter.
 */
package com.elberex.myteam.services.dtos.filter

class FilterDataDto(
    val isRequired: Int?,
    val moduleIds: List<Int>?,
    val types: List<String>?,
    val deadline: List<String>?,
    val order: String?,
    val countDays: Int?
) {
    /**
     * Shared string and number values that the fields above are compared against or filled with.
     */
    companion object {
        /**
         * Values meant for the types list.
         */
        const val FILTER_TYPE_TESTS: String = "tests"
        const val FILTER_TYPE_INTERVIEWS: String = "interviews"
        const val FILTER_TYPE_EVENTS: String = "events"
        /**
         * Values meant for order.
         */
        const val SORT_BY_NAME: String = "by_name"
        const val SORT_BY_DEADLINE: String = "by_deadline"
        const val SORT_BY_NEW: String = "by_new"
        /**
         * Values meant for the deadline list.
         */
        const val NOT_PASSED_BY_DEADLINE: String = "not_passed_by_deadline"
        const val PASS_BY_DEADLINE: String = "pass_by_deadline"
        const val WITHOUT_DEADLINE: String = "without_deadline"
        const val PASSED_BY_DEADLINE: String = "passed_by_deadline"
        /**
         * Day spans meant for countDays.
         */
        const val DAYS_COUNT_7: Int = 7
        const val DAYS_COUNT_14: Int = 14
        const val DAYS_COUNT_30: Int = 30
    }
}
