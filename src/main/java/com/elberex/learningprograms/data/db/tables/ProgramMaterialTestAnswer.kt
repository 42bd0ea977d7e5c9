/*
 * Holds one answer option of a question or interaction; it is Serializable so whole option lists
 * can sit in one serialized column.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import java.io.Serializable

class ProgramMaterialTestAnswer(
  val id: Int,
  val correct: String,
  val mcqAnswer: String?,
  val imageAnswer: QuestionImage?,
  val type: String,
): Serializable {
  
  /**
   * Only the exact string "1" counts as correct, and a null DTO value becomes "", so it reads as
   * incorrect.
   */
  val isCorrect get() = correct == "1"
  
  constructor(answerDTO: AnswerDTO, type: String): this(
    id = answerDTO.id,
    correct = answerDTO.correct?: "",
    mcqAnswer =  answerDTO.mcqAnswer,
    imageAnswer = answerDTO.imageAnswer,
    type = type
  )
}
