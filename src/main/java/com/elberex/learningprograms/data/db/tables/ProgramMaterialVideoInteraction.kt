/*
 * Maps an interaction DTO into a serializable value object for a video material, normalizing type
 * names and collecting the video files by quality. The secondary constructor hands the primary one
 * an empty options list and then replaces it, since each option needs the already mapped type.
 * Missing numbers become 0.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.InteractionDto
import java.io.Serializable

class ProgramMaterialVideoInteraction(
    val id: Int,
    val name: String,
    val video: Map<String, ApiFile>,
    val type: String,
    val timestamp: Long,
    var options: List<ProgramMaterialTestAnswer>,
    val isRequired: Boolean,
    val duration: Long,
    val isRandomAnswers: Boolean,
) : Serializable{

  constructor(interactionDto: InteractionDto) : this(
      id = interactionDto.id ?: 0,
      name =  interactionDto.name?: "",
      video = mutableMapOf<String, ApiFile>().also {
        interactionDto.video?.sd?.let { file ->
          it["sd"] = file
        }
        interactionDto.video?.hd?.let { file ->
          it["hd"] = file
        }
      },
      type = when(interactionDto.type){
        "drag&drop" -> "dnd"
        "mcq" -> "mcq"
        "video" -> "video"
        "select-image" -> "select_image"
        else -> ""
      },
      timestamp = interactionDto.timestamp ?: 0L,
      isRequired = interactionDto.isRequired() == 1,
      duration = interactionDto.duration?.toLong() ?: 0L,
      options = listOf(),
      isRandomAnswers = interactionDto.allowRandomizeAnswers.toBoolean()
  ){
    // Options need the mapped type, so they are built after the primary constructor has run.
    options = mutableListOf<ProgramMaterialTestAnswer>().also { list ->
      interactionDto.options?.forEach { opt ->
        list.add(ProgramMaterialTestAnswer(opt,type))
      }
    }
  }
}
