/*
 * Keeps ProgramReview data in its own ORMLite table without adding fields; the no-argument
 * constructor serves ORMLite, and the other passes a program id up.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable
open class ProgramOfflineReview : ProgramReview {

  constructor()

  constructor(programId: Int) : super(programId)

}
