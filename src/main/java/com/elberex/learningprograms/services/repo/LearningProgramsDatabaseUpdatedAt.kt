package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

/**
 * Result of an update check: the server's update times (network lists) and, worked out from them
 * against the stored rows, what to fetch again and what to delete. Ids are item ids; longread
 * page statistics and page files go by page uuid, except updatedLongreadPageFilesByLongreadIds.
 */
class LearningProgramsDatabaseUpdatedAt(
    learningPrograms: List<UpdatedAtDto> = emptyList(),
    learningProgramStatistics: List<UpdatedAtDto> = emptyList(),
    materials: List<UpdatedAtDto> = emptyList(),
    materialStatistics: List<UpdatedAtDto> = emptyList(),
    longreadPagesStatistics: List<LongreadPageStatisticUpdatedAtDto> = emptyList(),
    longreadPages: List<LongreadPageUpdateDto> = emptyList()
) {
    val networkLearningPrograms = learningPrograms
    val networkLearningProgramStatistics = learningProgramStatistics
    val networkMaterials = materials
    val networkMaterialStatistics = materialStatistics
    val networkLongreadPagesStatistics = longreadPagesStatistics
    val networkLongreadPages = longreadPages

    var updateLearningPrograms: List<Int> = emptyList()
    var updateLearningProgramStatistics: List<Int> = emptyList()
    var updateMaterials: List<Int> = emptyList()
    var updateMaterialStatistics: List<Int> = emptyList()
    var updateScormStatistics: List<Int> = emptyList()
    var updatedLongreadPageStatistics: List<String> = emptyList()
    var updatedLongreadPageFilesByLongreadIds: List<Int> = emptyList()

    var deleteLearningPrograms: List<Int> = emptyList()
    var deleteLearningProgramStatistics: List<Int> = emptyList()
    var deleteMaterials: List<Int> = emptyList()
    var deleteMaterialStatistics: List<Int> = emptyList()
    var deleteScormStatistics: List<Int> = emptyList()
    var deletedLongreadPageStatistics: List<String> = emptyList()
    var deletedLongreadPageFiles: List<String> = emptyList()
}
