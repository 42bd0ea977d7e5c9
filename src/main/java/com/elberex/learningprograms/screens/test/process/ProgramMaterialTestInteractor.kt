/*
 * Builds a material's test and records its result. `getMaterial` loads the material with merged
 * settings, and `getQuestions` turns stored sections and questions into screen `McqQuestion`
 * models. `endSession` turns the answered models back into per-question results, scores them in
 * `updateStatus`, saves them offline, sends them when connected and caches them as the last
 * attempt. `startTime` is captured when the interactor is created, so a session's duration runs
 * from construction to the `endSession` call.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.certification.data.McqQuestion
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.CommentAnswer
import com.elberex.certification.data.answers.ImageAnswer
import com.elberex.certification.data.answers.ImagePreview
import com.elberex.certification.data.answers.Item
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.certification.data.answers.ToggleAnswer
import com.elberex.core.SystemExt
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.services.LearningProgramStringProvider
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider
import com.elberex.learningprograms.services.repo.LastAttemptProgramMaterialTestStatisticProvider
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor

class ProgramMaterialTestInteractor : Interactor() {

    private val compoundProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(LearningProgramStringProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val lastAttemptProvider = BaseApp.getApplication().assembly.getInstance(LastAttemptProgramMaterialTestStatisticProvider::class.java)
    /**
     * Taken once at construction, so one interactor instance should serve a single test session.
     */
    private val startTime: Long = SystemExt.currentTimeSeconds()
    private val compoundRepository: LearningProgramCompoundRepository by lazy(ProgramMaterialTestInteractorSpecialInlinedGetRepositoryClosure(this))
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val customSettingsProvider: ProgramMaterialTestSettingsProvider by lazy(ProgramMaterialTestInteractorSpecialInlinedLazyInjectClosure())

    fun getUserId(): Int {
        return userStorage.user.id
    }

    /**
     * Takes the first material returned for the id and replaces its custom settings with the
     * provider's settings merged with the material's own; a missing material yields null.
     */
    fun getMaterial(materialId: Int): LearningProgramMaterial? {
        val material = compoundProvider.getMaterialByIds(materialId).firstOrNull()
        val customSettings = customSettingsProvider.settings
        material?.customSettings = customSettings.merge(material?.customSettings)

        return material
    }

    fun getQuestions(material: LearningProgramMaterial): List<Question<Item>> {
        // Sections and questions are each ordered by their own comparator before grouping, so
        // questions keep that order inside each section.
        val sections = compoundProvider.getQuestionSections(material.id).sortedWith(ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure())
        val questions = compoundProvider.getQuestions(material.id).sortedWith(ProgramMaterialTestInteractorGetQuestionsInlinedSortedByClosure2())
        val sectionQuestions = questions.groupBy { it.sectionId }

        val resultTestQuestions = sections.flatMap {
            var list = sectionQuestions[it.id].orEmpty()

            // A pool section keeps only `questionCount` randomly chosen questions, e.g. a pool of
            // 10 with `questionCount` 3 contributes 3 random questions; non-pool sections
            // contribute all of theirs.
            if (it.isPool && list.isNotEmpty())
                list = list.shuffled().subList(fromIndex = 0, toIndex = it.questionCount)

            list
        }

        val mutableQuestions = if (material.isRandomQuestions) resultTestQuestions.shuffled() else resultTestQuestions
        // `shuffle` reorders each question's option list in place, so the stored question objects
        // are changed too.
        mutableQuestions.forEach { if (it.isRandomAnswers) it.options.shuffle() }

        val questionModels: MutableList<Question<Item>> = ArrayList(mutableQuestions.size)

        for (question in mutableQuestions) {
            var correctCounter = 0
            val items: MutableList<Item> = ArrayList()

            // An image preview is added first, only when the image reports a size, so it appears
            // above the answers.
            question.image?.takeIf { it.hasAnySize() }?.let { items.add(ImagePreview(it)) }

            if (question.isOpenQuestion) {
                items.add(CommentAnswer(question.id, question.name, stringProvider.getCommentAnswerHint(), true))
            } else {
                // Counts correct options while mapping them; an option with an image becomes an
                // `ImageAnswer`, any other becomes an `McqAnswer`.
                items.addAll(question.options.map {

                    if (it.isCorrect)
                        correctCounter++

                    return@map if (it.imageAnswer != null)
                        ImageAnswer(it.id, it.imageAnswer!!, it.isCorrect)
                    else
                        McqAnswer(it.id, it.mcqAnswer, it.isCorrect)
                })
            }

            // The hint depends on the count of correct options, e.g. 2 correct options give the
            // multiple-answers text and 1 or 0 give the one-answer text; unknown types get no
            // hint.
            val text = when (question.questionType) {
                "open" -> stringProvider.getOpenQuestionText()
                "mcq" -> if (correctCounter > 1) stringProvider.multipleAnswersText else stringProvider.oneAnswerText
                "select_image" -> if (correctCounter > 1) stringProvider.multipleAnswersText else stringProvider.oneAnswerText
                else -> null
            }

            // The last flag is true when more than one option is correct, which marks the question
            // as multiple-choice.
            questionModels.add(McqQuestion(question.id, question.name, items, text, correctCounter > 1))
        }

        return questionModels
    }

    suspend fun endSession(
        attempt: Int,
        material: LearningProgramMaterial,
        items: List<Question<*>>
    ): LearningProgramMaterialStatistic {
        // Statistic for this attempt, timed from interactor creation to now.
        val testStatistic = LearningProgramMaterialStatistic().apply {
            this.id = material.id
            this.type = "test"
            this.attempt = attempt
            startTime = this@ProgramMaterialTestInteractor.startTime
            endTime = SystemExt.currentTimeSeconds()
        }

        val results = ArrayList<LearningProgramTestUserResult>(items.size)

        for (question in items) {
            val userAnswers = mutableListOf<Int>()
            var comment: String? = null
            var hasCustomAnswer = false
            // Any comment field makes the question's status "checking" regardless of what else is
            // selected.
            val hasCommentAnswer = question.items.any { it is CommentAnswer }

            for (item in question.items) {
                val isCommentAnswer = item is CommentAnswer

                if (isCommentAnswer)
                    // A comment question always records at least an empty comment, which is
                    // replaced by the trimmed text if the field is selected.
                    comment = ""

                // Only selected toggle items count as answers; everything else is skipped.
                if (item !is ToggleAnswer || !item.isSelected())
                    continue

                when (item) {
                    is McqAnswer -> userAnswers.add(item.id)
                    is ImageAnswer -> userAnswers.add(item.id)
                    else -> if (isCommentAnswer) comment = item.getUserAnswerTrimmed()
                }
                hasCustomAnswer = true
            }

            // Per-question status: comment questions await checking, answered ones are "completed"
            // or "failure" by the question's own check, and unanswered ones are "none".
            val status = when {
                hasCommentAnswer -> "checking"
                hasCustomAnswer -> when {
                    question.isCorrect() -> "completed"
                    !question.isCorrect() -> "failure"
                    else -> "none"
                }
                else -> "none"
            }

            val result = LearningProgramTestUserResult(question.id, userAnswers, comment, status, "", 0)
            results.add(result)
        }
        // Results must be set before `updateStatus`, which reads them back from the statistic to
        // compute scores.
        testStatistic.setResults(results)
        updateStatus(material, testStatistic)
        updateWasAttemptImprove(material)
        // The statistic is stored locally first, so it remains for a later send if offline;
        // storage or send errors are printed, not thrown, and the statistic is still cached and
        // returned.
        try {
            compoundProvider.addMaterialStatistic(ProgramMaterialOfflineStatistic(testStatistic))
            if (isOnline)
                compoundRepository.sendStatistics()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        lastAttemptProvider.cacheLastAttempt = testStatistic

        return testStatistic
    }

    /**
     * Only a success from the network source reaches the listener, so a cached emission does not
     * report the reload as finished.
     */
    fun reloadProgram(programId: Int, listener: EmitListener<Unit>) {
        compoundRepository.getData(
            EmitBuilder<LearningProgramsDatabase>()
                .onStart { listener.onStart() }
                .onSuccess { _, source ->
                    if (source == Source.NETWORK)
                        listener.onSuccess(Unit, source)
                }
                .onError(ProgramMaterialTestInteractorReloadProgramClosure3(listener))
                .onCompleted(ProgramMaterialTestInteractorReloadProgramClosure4(listener))
                .build(),
            LearningProgramsDataRepository.ID(programId)
        )
    }

    private fun updateStatus(material: LearningProgramMaterial, statistic: LearningProgramMaterialStatistic) {
        val questionIds = statistic.results.map { it.id }
        val allQuestions = compoundProvider.getQuestions(questionIds).orEmpty().associateBy { it.id }
        var points = 0
        var possiblePoints = 0
        var hasOpenQuestions = false

        for (result in statistic.results) {
            // Scoring needs the stored question for each result.
            val question = allQuestions[result.id] ?: return
            hasOpenQuestions = hasOpenQuestions || question.isOpenQuestion
            possiblePoints += question.score

            val correctAnswersIds = question.options.mapNotNull { if (it.isCorrect) it.id else null }

            // Full score only for an exact match, e.g. correct ids {5, 7} with answers [5, 7]
            // score, while [5] or [5, 7, 9] score 0; a question with no correct options and no
            // selected answers also passes.
            if (correctAnswersIds.all { result.userAnswers.contains(it) } && correctAnswersIds.size == result.userAnswers.size) {
                result.scores = question.score
                points += result.scores
            }
        }

        // Rounded down percentage, e.g. 3 of 4 points gives 75; zero points give 0, which also
        // avoids dividing by zero possible points.
        statistic.percent = if (points > 0) (points.toFloat() / possiblePoints * 100f).toInt() else 0
        statistic.points = points
        // Any open question keeps the whole attempt "checking"; otherwise the percent is compared
        // with the material's pass barrier, e.g. 75 against 70 is "completed".
        statistic.status =
            if (hasOpenQuestions) "checking"
            else if (statistic.percent >= material.testBarrier) "completed"
            else if (statistic.percent < material.testBarrier) "failure"
            else "none"
    }

    fun getCurrentAttempt(id: Int): Int {
        return compoundProvider.getCurrentAttempt(id)
    }

    val isOnline: Boolean
        get() = networkStateProvider.isConnected

    /**
     * Marks the material and writes it back through the provider after every finished session.
     */
    private fun updateWasAttemptImprove(material: LearningProgramMaterial) {
        material.wasAttemptImprove = true
        compoundProvider.updateMaterials(listOf(material))
    }
}
