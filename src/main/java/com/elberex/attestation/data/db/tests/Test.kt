package com.elberex.attestation.data.db.tests

import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.TestSettings
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.finaltest.data.common.TestCommonImpl
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.LinkedList

/**
 * Тест.
 */
@DatabaseTable(tableName = "tests")
open class Test<DTO : AttestationItemDTO> : TestCommonImpl, Serializable {

    /**
     * Файл ресурса, преобразованный в [Downloadable].
     */
    var downloadable: Downloadable? = null

    /**
     * Название теста.
     */
    @DatabaseField
    var name: String = ""

    /**
     * Описание теста.
     */
    @DatabaseField
    var description: String = ""

    var download: Download? = null

    /**
     * Уровень теста.
     * Устарело, см. [levelId].
     */
    @Deprecated("do not use foreign keys, use levelId instead")
    @DatabaseField(dataType = DataType.SERIALIZABLE, foreign = true, foreignAutoRefresh = true)
    var level: TestLevel? = null

    /**
     * Порядок теста.
     */
    @DatabaseField
    var order: Int = 0

    /**
     * `true` - если тест новый.
     */
    @DatabaseField
    var isNew: Boolean = false

    /**
     * Время/дата последнего обновления теста.
     */
    @DatabaseField
    var updatedAt: Long = 0

    /**
     * Количество вопросов в тесте.
     */
    @DatabaseField
    var questionCount: Int = 0

    /**
     * ID уровня теста.
     */
    @DatabaseField
    var levelId: Int = 0

    @DatabaseField
    var isChecked: Boolean = false

    @DatabaseField
    var isRating: Boolean = false

    /**
     * Максимальное количество баллов, которое можно набрать за прохождение теста.
     */
    @DatabaseField
    var maxScores: Int = 0

    /**
     * Признак тест находится в "избранном"
     */
    @DatabaseField
    var isFavorite: Boolean = false

    /**
     * Конструктор для ORMLite.
     */
    constructor() : super()

    /**
     * Конструктор.
     * @param dto DTO теста.
     * @param level Уровень теста.
     * @param testSettings Общие настройки прохождения тестов.
     */
    constructor(dto: DTO, level: TestLevel?, testSettings: TestSettings) {
        // Missing DTO values fall back to 0 or an empty string.
        idTest = dto.id ?: 0
        name = dto.name ?: ""
        description = dto.description ?: ""

        download = dto.download

        this.level = level

        order = dto.order ?: 0

        turnsCountTest = dto.turnsCount ?: 0
        // Converts the DTO limit from minutes to seconds, for example 5 becomes 300.
        timeLimitTest = (dto.timeLimit ?: 0) * 60 // time limit in seconds
        isNew = dto.isNew == 1
        updatedAt = dto.updatedAt ?: 0

        // questionCount stays 0 when the DTO has no question list.
        if (dto.questions != null) {
            questionCount = dto.questions?.size ?: 0
        }

        // Keeps the current levelId when the DTO sends none.
        levelId = dto.levelId ?: levelId

        scoresTest = dto.scores ?: 0
        isChecked = dto.isChecked == 1
        isRating = dto.isRating == 1

        var openCount = 0
        // Questions are added through questions, which must reflect questionsTest created here.
        questionsTest = LinkedList()
        dto.questions?.forEach { questionItem ->
            questions.add(TestQuestion(questionItem, this))

            if (questionItem.type == "open-question") {
                openCount++
            }
        }

        // Test-specific settings, when present, are merged into the shared settings; otherwise the
        // shared settings are used as they are.
        this.testSettingsCommon = dto.customSettings?.let { TestSettings(it) }?.let {
            testSettings.merge(it)
        } ?: testSettings

        // Open questions earn openQuestionMaxScore instead of scores. Example: 10 questions, 2
        // open, scores 5, open max 20 gives 8*5 + 2*20 = 80.
        maxScores = (dto.scores ?: 0) * (questionCount - openCount) + openCount * (dto.openQuestionMaxScore ?: 0)
        isFavorite = dto.isFavorite.toBoolean()
    }
}
