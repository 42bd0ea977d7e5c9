/*
 * Stores one test question as an ORMLite row linked to its parent Test and builds it from a
 * question DTO. The constructor copies the id, texts, type, order and recommendation, with 0 for a
 * missing id or order. It wraps each DTO option in a new OptionImpl. With no DTO options the list
 * stays empty.
 */
package com.elberex.attestation.data.db.tests

import com.elberex.core.data.attestation.QuestionDTO
import com.elberex.finaltest.data.common.OptionImpl
import com.elberex.finaltest.data.common.QuestionCommonImpl
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.LinkedList

/**
 * Вопрос теста.
 */
@DatabaseTable(tableName = "tests_questions")
class TestQuestion : QuestionCommonImpl, Serializable {

    /**
     * Конструктор для ORMLite.
     */
    constructor()

    /**
     * As a foreign field, the column holds the parent test's id.
     */
    @DatabaseField(foreign = true)
    var test: Test<*>? = null

    /**
     * Конструктор.
     * @param dto DTO вопроса
     * @param parent    Тест, к которому принадлежит.
     */
    constructor(dto: QuestionDTO, parent: Test<*>) {
        id = dto.id ?: 0
        image = dto.image
        question = dto.question
        test = parent
        options = LinkedList()
        dto.options?.forEach { optionDTO ->
            options!!.add(OptionImpl(optionDTO))
        }
        type = dto.type
        order = dto.order ?: 0
        recommendation = dto.recommendation
    }

}
