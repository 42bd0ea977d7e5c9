/*
 * Lists the My Team filter content types and the subset used for average score report modules.
 */
package com.elberex.myteam

object MyTeamFilterConstants {
    val myTeamContentTypes = listOf(
        "learning_programs",
        "tests",
        "interviews",
        "events"
    )

    val myTeamReportAverageScoreModuleTypes = listOf(
        "learning_programs",
        "tests"
    )
}
