/*
 * One answer choice of an interview question: id, text and optional image, copied from an
 * AnswerDTO. InterviewQuestion stores these inside its serialized options list, so this class must
 * stay Serializable.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class InterviewOption() : Serializable {

    @DatabaseField(
        id = true,
        columnName = "id"
    )
    @ValidationRule(
        canBeDefault = false,
    )
    var id: Int = 0

    @DatabaseField(
        columnName = "answer"
    )
    var answer: String? = null

    @DatabaseField(
        columnName = "imageAnswer"
    )
    var imageAnswer: Image? = null

    constructor(dto: AnswerDTO) : this() {
        this.id = dto.id
        // The text comes from the DTO's mcqAnswer and may be null.
        this.answer = dto.mcqAnswer
        this.imageAnswer = dto.imageAnswer
    }
}
