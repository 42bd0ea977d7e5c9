/*
 * Certificate details, serialized whole into LearningProgramStatistic's certificate column.
 */
package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

class ProgramCertificate(
        val id: Int,
        val name: String,
        val url: String,
        val date: Long,
        ) : Serializable {
}
