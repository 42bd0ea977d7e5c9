/*
 * Identifies a report module by its id and type. Equality and hashing use only these two fields,
 * so positionScreen and moduleName never affect matching in sets or map lookups.
 */
package com.elberex.myteam.screens.report_progress_learning

class ReportModulePosition(val moduleId: Int,
                           val typeId: Int,
                           var positionScreen: Int = -1,
                           val moduleName: String? = null) {
    override fun equals(other: Any?): Boolean {
        val module = other as ReportModulePosition
        return moduleId == module.moduleId && typeId == module.typeId
    }

    override fun hashCode(): Int {
        return ReportModulePosition::class.java.hashCode() + moduleId + typeId
    }
}
