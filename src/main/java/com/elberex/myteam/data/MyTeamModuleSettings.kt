package com.elberex.myteam.data

/**
 * The my team module's settings from the company configuration.
 */
class MyTeamModuleSettings(reportsAvailable: Boolean) {
    val isReportsAvailable: Boolean = reportsAvailable
}
