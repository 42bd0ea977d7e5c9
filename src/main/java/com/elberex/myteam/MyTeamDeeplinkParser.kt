/*
 * Maps My Team deep links to a screen code and pulls a numeric user id out of a link. Patterns are
 * checked in a fixed order, and the first one that matches anywhere in the link wins. When nothing
 * matches, the result is an empty string.
 */
package com.elberex.myteam

class MyTeamDeeplinkParser {

    fun getScreenCode(link: String): String {
        return when {
            PATTERN_MATERIALS.toRegex().containsMatchIn(link) -> TAB_MATERIALS
            PATTERN_USERS.toRegex().containsMatchIn(link) -> TAB_USERS
            PATTERN_EMPLOYEE_BADGES.toRegex().containsMatchIn(link) -> EMPLOYEE_BADGES
            else -> ""
        }
    }

    fun getUserId(link: String): Int {
        val regex = "-(\\d+)-"
        // Takes the first run of digits bounded by hyphens and strips the hyphens. For example,
        // .../employee/12-345-name/badges yields 345. No match, or a number too large for Int,
        // gives 0.
        return regex.toRegex().find(link)?.value?.replace("-", "").parseIntSafe()
    }

    // returns 0 for null or non-numeric values
    private fun String?.parseIntSafe(): Int {
        if (this == null) return 0
        return try {
            this.toInt()
        } catch (e: Exception) {
            0
        }
    }

    companion object {
        const val EMPLOYEE_BADGES = "EMPLOYEE_BADGES"
        const val TAB_MATERIALS = "TAB_MATERIALS"
        const val TAB_USERS = "TAB_USERS"
        const val PATTERN_HOST = "(.+)://([-\\w.]+)/([0-9]+)"
        const val PATTERN_MATERIALS = "$PATTERN_HOST/my-team/materials"
        const val PATTERN_USERS = "$PATTERN_HOST/my-team/users"
        const val PATTERN_SLAG = "([-\\w-]+)"
        const val PATTERN_EMPLOYEE_BADGES = "$PATTERN_HOST/my-team/employee/([0-9]+)-([0-9]+)-$PATTERN_SLAG/badges"
    }
}
