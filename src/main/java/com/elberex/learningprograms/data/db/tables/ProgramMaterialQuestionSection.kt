/*
 * Maps a question-section DTO onto an ORMLite row keyed by id. Each nullable DTO field replaces
 * the field's default only when it is non-null, so a missing value leaves id 0, name empty,
 * materialId -1, order 0, and both counts 0.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialQuestionSection() {

  constructor(dto: ProgramMaterialQuestionSectionDto) : this() {
    id = dto.id ?: id
    name = dto.name ?: name
    // The section's owning material is taken from the DTO's testId.
    materialId = dto.testId ?: materialId
    order = dto.order ?: order
    questionCount = dto.questionsCount ?: questionCount
    maxPoints = dto.maxPoints ?: maxPoints
    // Only an exact 1 marks the section as a pool; any other value, including null, gives false.
    isPool = dto.isPool() == 1
  }

  @DatabaseField(columnName = COLUMN_ID, id = true)
  var id = 0
  @DatabaseField(columnName = COLUMN_NAME)
  var name = ""
  @DatabaseField(columnName = COLUMN_MATERIAL_ID)
  var materialId = -1
  @DatabaseField(columnName = COLUMN_ORDER)
  var order = 0
  @DatabaseField(columnName = COLUMN_QUESTION_COUNT)
  var questionCount = 0
  @DatabaseField(columnName = COLUMN_MAX_POINTS)
  var maxPoints = 0
  /**
   * With no columnName, ORMLite names this column after the field.
   */
  @DatabaseField
  var isPool: Boolean = false


  companion object {
    const val COLUMN_ID = "id"
    const val COLUMN_NAME = "name"
    const val COLUMN_MATERIAL_ID = "material_id"
    const val COLUMN_ORDER = "order"
    const val COLUMN_QUESTION_COUNT = "question_count"
    const val COLUMN_MAX_POINTS = "max_points"
  }
}
