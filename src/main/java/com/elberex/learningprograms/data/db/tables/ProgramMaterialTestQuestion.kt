/*
 * Maps a test-question DTO onto an ORMLite row keyed by id, normalizing the question type and
 * turning the DTO options into answer objects. The constructor must set questionType before
 * options, because every answer is built with that type. The image and the option list are each
 * stored as a single serialized column rather than in their own tables.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialTestQuestion() {

  constructor(dto: ProgramMaterialTestQuestionDto) : this() {
    name = dto.name ?: ""
    id = dto.id ?: 0
    order = dto.order ?: 0
    // Only an exact 1 makes the question required.
    isRequired = dto.isRequired == 1
    // For example "open-question" becomes "open", the value isOpenQuestion checks; any unlisted
    // type becomes "".
    questionType = when(dto.questionType) {
      "mcq" -> "mcq"
      "select-image" -> "select_image"
      "open-question" -> "open"
      else -> ""
    }
    image = dto.image
    // Wrapped in an ArrayList to match the declared field type that is serialized into the options
    // column.
    options = ArrayList(dto.options.map {ProgramMaterialTestAnswer(it, questionType)})
    // A null testId gives 0 here, while score, sectionId and recommendation below keep their field
    // defaults when null.
    materialId = dto.testId ?: 0
    score = dto.score ?: score
    sectionId = dto.sectionId ?: sectionId
    recommendation =  dto.recommendation ?: recommendation
    isRandomAnswers = dto.allowRandomizeAnswers.toBoolean()
  }

  @DatabaseField(columnName = COLUMN_ID, id = true)
  var id: Int = 0

  @DatabaseField(columnName = COLUMN_MATERIAL_ID)
  var materialId: Int = -1

  @DatabaseField(columnName = COLUMN_SECTION_ID)
  var sectionId: Int = 0

  @DatabaseField
  var name = ""

  @DatabaseField
  var questionType = ""

  @DatabaseField
  var recommendation = ""

  @DatabaseField
  var order = 0

  @DatabaseField
  var isRequired = false

  @DatabaseField
  var score = 0

  @DatabaseField
  var isRandomAnswers = false

  @DatabaseField(dataType = DataType.SERIALIZABLE)
  var image: Image? = null

  /**
   * Stored as one serialized blob, so changing ProgramMaterialTestAnswer's fields affects how rows
   * written earlier deserialize.
   */
  @DatabaseField(dataType = DataType.SERIALIZABLE)
  var options = ArrayList<ProgramMaterialTestAnswer>()

  val isOpenQuestion get() = questionType == "open"

  companion object {
    const val COLUMN_ID = "id"
    const val COLUMN_MATERIAL_ID = "material_id"
    const val COLUMN_SECTION_ID = "section_id"
  }

}
