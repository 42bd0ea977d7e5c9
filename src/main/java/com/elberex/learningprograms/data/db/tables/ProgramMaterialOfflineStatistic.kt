/*
 * Stores a material statistic in the material_offline_statistic table together with a lazily
 * loaded collection of test attempts, and reports result fields from those attempts whenever any
 * exist. Getters for results, percent, points, status, data and endTime read the attempt with the
 * highest percent, while attempt reads the one with the latest endTime. Each falls back to the
 * inherited value when there are no attempts or the chosen attempt's field is null. Setters always
 * write the inherited value, so a value just set can be hidden by an attempt on the next read.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable(tableName = "material_offline_statistic")
class ProgramMaterialOfflineStatistic : LearningProgramMaterialStatistic {

  /**
   * ORMLite needs this no-argument constructor to build rows read from the table.
   */
  constructor()

  /**
   * Fields are read through the source's getters, so copying another offline statistic copies its
   * best-attempt values as plain base values, and its attempts are not carried over.
   */
  constructor(
    learningProgramMaterialStatistic: LearningProgramMaterialStatistic
  ) : super(
    learningProgramMaterialStatistic.id,
    learningProgramMaterialStatistic.updatedAt,
    learningProgramMaterialStatistic.type,
    learningProgramMaterialStatistic.startTime,
    learningProgramMaterialStatistic.endTime,
    learningProgramMaterialStatistic.data,
    learningProgramMaterialStatistic.results,
    learningProgramMaterialStatistic.attempt,
    learningProgramMaterialStatistic.points,
    learningProgramMaterialStatistic.status,
    learningProgramMaterialStatistic.percent,
    learningProgramMaterialStatistic.duration,
    learningProgramMaterialStatistic.interactions,
    learningProgramMaterialStatistic.longreadPages
  )

  @ForeignCollectionField(orderColumnName = "percent",orderAscending = false, eager = false, columnName = "offline_attempts")
  var offlineAttempts: ForeignCollection<LearningProgramTestAttempt>? = null

  /**
   * Null when the collection is null or empty; with equal end times the earlier element in percent
   * order wins.
   */
  val lastAttempt get() = offlineAttempts?.maxByOrNull { it.endTime }
  
  // Attempts are ordered by percent descending, so the first one is the best.
  val bestAttempt get() = offlineAttempts?.firstOrNull()

  override var results get() = bestAttempt?.results ?: super.results
    set(value) { super.results = value }

  override var percent get() = bestAttempt?.percent ?: super.percent
    set(value) { super.percent = value }
  
  override var points get() = bestAttempt?.points ?: super.points
    set(value) { super.points = value }
  
  override var status get() = bestAttempt?.status ?: super.status
    set(value) { super.status = value }
  
  /**
   * Unlike the other overrides this follows the latest attempt: with attempts at 90% (attempt 1,
   * ended first) and 70% (attempt 2, ended later), percent reads 90 but attempt reads 2.
   */
  override var attempt get() = lastAttempt?.attempt ?: super.attempt
    set(value) { super.attempt = value }
  
  override var data: String? get() = bestAttempt?.data ?: super.data
    set(value) { super.data = value }
  
  override var endTime get() = bestAttempt?.endTime ?: super.endTime
    set(value) { super.endTime = value }


  companion object {
    /**
     * Matches the columnName given to offlineAttempts.
     */
    const val COLUMN_OFFLINE_ATTEMPTS = "offline_attempts"
  }
}
