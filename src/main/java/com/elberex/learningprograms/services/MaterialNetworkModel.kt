/*
 * Holds four lists that MaterialNetworkToDatabaseMapper reads to build a MaterialDatabaseModel; it
 * performs no checks, so empty lists pass straight through.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

class MaterialNetworkModel(
        val materialsStatistic: List<ProgramMaterialStatisticDto>,
        val failedMaterialIds: List<Int>,
        val isCheckedIds: List<Int>,
        val longreadPagesStatistic: List<LongreadPageStatistic>)
