/*
 * Integer ids for report kinds and for report, user and manager groups, with 3 left unassigned.
 */
package com.elberex.myteam.data

class Reports {
    companion object {
        const val TypeUnknownId = 0
        const val TypeUsersActivityId = 1
        const val TypeMaterialsPassingId = 2
        const val TypeMaterialsPassingTestsId = 4
        const val TypeMaterialsPassingSurveysId = 5
        const val TypeMaterialsPassingEventsId = 6
        const val TypeMaterialsPassingLearningProgramsId = 7
        const val TypeTestsAveragePassingId = 8
        const val TypeTeamResultsId = 9
        /**
         * Shares the value of TypeTeamResultsId, so comparing against 9 matches both.
         */
        const val TypeReportsGroup = 9
        const val TypeUsersGroup = 10
        const val TypeManagersGroup = 11
        const val TypeManagerWidgetId = 12
    }
}
