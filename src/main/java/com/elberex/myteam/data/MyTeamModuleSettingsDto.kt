package com.elberex.myteam.data

import com.google.gson.annotations.SerializedName

/**
 * The "team" module's default settings as the configuration sends them; reportsAvailable is an
 * Int flag (1 = reports shown).
 */
class MyTeamModuleSettingsDto(@SerializedName("reports_available") val reportsAvailable: Int?)
