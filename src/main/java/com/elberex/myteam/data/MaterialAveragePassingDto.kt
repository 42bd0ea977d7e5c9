/*
 * Average-passing report entry, typed as tests with moduleId -1, where only id, name and percent
 * are set.
 */
package com.elberex.myteam.data

class MaterialAveragePassingDto(id: Int, name: String, percent: Float):
        ReportMaterialStatusDto(id, name, "tests", -1, null, null, null, null, percent)
