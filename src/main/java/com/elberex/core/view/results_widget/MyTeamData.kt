/*
 * Widget data carrying the team's users as an array of User entries.
 */
package com.elberex.core.view.results_widget

class MyTeamData(
        val users: Array<User>
) : WidgetData
