package com.elberex.attestation.sync

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.interviews.Interview
import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.interviews.InterviewsDownloadableCalculator
import com.elberex.attestation.screens.tests.TestDownloadableCalculator
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.data.api.InterviewLevelDTO
import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.data.attestation.InterviewLevel
import com.elberex.core.data.attestation.LevelDTO
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.isnew.IsNewDto
import com.j256.ormlite.misc.TransactionManager

/**
 * The evaluations database as the sync sees it: tests and surveys with their levels and questions
 * replaced from the server, statistics merged, and the is-new and is-checked marks still to send.
 */
class SyncStorage(
    val testLevelProvider: TestLevelProvider,
    val testProvider: TestProvider,
    val testQuestionProvider: TestQuestionProvider,
    val testStatisticProvider: TestStatisticProvider,
    val interviewLevelProvider: InterviewLevelProvider,
    val interviewProvider: InterviewProvider,
    val interviewQuestionProvider: InterviewQuestionProvider,
    val interviewStatisticProvider: InterviewStatisticProvider,
    val isNewProvider: AttestationIsNewProvider,
    val isCheckedProvider: AttestationIsCheckedProvider,
    val settingsProvider: TestSettingsProvider,
    val favoritesService: FavoritesService,
    val analyticService: AttestationAnalyticService
) {

    /**
     * Runs the changes in one transaction, so a screen reading meanwhile sees the tables whole,
     * as before or after them.
     */
    fun inTransaction(changes: () -> Unit) {
        TransactionManager.callInTransaction(testProvider.dao.connectionSource) { changes() }
    }

    fun isEmpty(): Boolean = testLevelProvider.list.isEmpty() && interviewLevelProvider.list.isEmpty()

    /**
     * Replaces the tests, their levels and questions with the server's.
     */
    fun saveTests(levels: List<LevelDTO>) {
        testQuestionProvider.deleteAll()
        testProvider.deleteAll()
        testLevelProvider.deleteAll()
        levels.forEach { levelDto ->
            val level = TestLevel(levelDto)
            testLevelProvider.addObject(level)
            levelDto.tests?.forEach { dto ->
                dto.levelId = dto.levelId ?: levelDto.id
                val test = Test(dto, level, settingsProvider.settings)
                testProvider.addObject(test)
                // the screens read a test's statistic as there: a test never taken has an empty one
                testStatisticProvider.getOrCreate(test.id)
                test.questions.forEach { testQuestionProvider.addObject(it as com.elberex.attestation.data.db.tests.TestQuestion) }
            }
        }
    }

    /**
     * Replaces the surveys, their levels and questions with the server's.
     */
    fun saveInterviews(levels: List<InterviewLevelDTO>) {
        interviewQuestionProvider.deleteAll()
        interviewProvider.deleteAll()
        interviewLevelProvider.deleteAll()
        levels.forEach { levelDto ->
            val level = InterviewLevel(levelDto)
            interviewLevelProvider.addObject(level)
            levelDto.interviews?.forEach { dto: AttestationItemDTO ->
                dto.levelId = dto.levelId ?: levelDto.id
                val interview = Interview(dto, level)
                interviewProvider.addObject(interview)
                interviewStatisticProvider.getOrCreate(interview.id)
                dto.questions?.forEach { interviewQuestionProvider.addObject(InterviewQuestion(it, interview)) }
            }
        }
    }

    /**
     * The pictures of each test and survey as one download (TestDownloadableCalculator,
     * InterviewsDownloadableCalculator), so that their details offer it for offline use.
     */
    fun saveDownloads() {
        val tests = TestDownloadableCalculator().calculateByIds(testProvider.list.map { it.id })
            .map { ItemDownload(EntityKey("tests", it.id), it.name, moduleOf(it.downloadable), null, it.downloadable, it.updatedAt) }
        val interviews = InterviewsDownloadableCalculator().calculateByIds(interviewProvider.list.map { it.id })
            .map { ItemDownload(EntityKey("interviews", it.id), it.name, moduleOf(it.downloadable), null, it.downloadable, it.updatedAt) }
        DownloadsHandler().handle(tests + interviews)
    }

    private fun moduleOf(downloadable: Any?) = (downloadable as? QualityDownloadable)?.moduleId ?: 0

    /**
     * Stores the server's statistics; one still to be sent is kept as the user left it.
     */
    fun saveTestStatistics(statistics: List<StatisticItemDTO>) {
        statistics.forEach { dto ->
            val old = testStatisticProvider.getObject(dto.id ?: 0)
            if (old == null || !old.changed) {
                testStatisticProvider.addObject(fromServer(dto, old))
            }
        }
    }

    /**
     * The server keeps the best attempt only: the last attempt's answers and score stay the app's.
     */
    private fun fromServer(dto: StatisticItemDTO, old: TestStatistic?) =
        TestStatistic(dto, old?.lastUserResults, false).also { it.lastUserScores = old?.lastUserScores ?: 0 }

    fun saveInterviewStatistics(statistics: List<StatisticItemDTO>) {
        statistics.forEach { dto ->
            val old = interviewStatisticProvider.getObject(dto.id ?: 0)
            if (old == null || !old.changed) {
                interviewStatisticProvider.addObject(InterviewStatistic(dto))
            }
        }
    }

    /**
     * The server's answer to sent results: the statistic is stored as the server now has it.
     */
    fun saveSentTestStatistic(id: Int, dto: StatisticItemDTO) {
        testStatisticProvider.addObject(fromServer(dto, testStatisticProvider.getObject(id)).also { it.changed = false })
    }

    fun saveSentInterviewStatistic(id: Int, dto: StatisticItemDTO) {
        interviewStatisticProvider.addObject(InterviewStatistic(dto).also { it.changed = false })
    }

    fun getChangedTestStatistics(): List<TestStatistic> = testStatisticProvider.getChangedElements()

    fun getChangedInterviewStatistics(): List<InterviewStatistic> = interviewStatisticProvider.getChangedElements()

    fun getChangedIsNew(): List<IsNewDto> = isNewProvider.getChangedIsNew()

    fun clearChangedIsNew(items: List<IsNewDto>) = isNewProvider.clear(items)

    fun getChangedIsChecked(): List<IsNewDto> = isCheckedProvider.getChanged()

    fun clearChangedIsChecked(items: List<IsNewDto>) = isCheckedProvider.clear(items)

    /**
     * Everything of the module goes when it is no longer available to the user.
     */
    fun dropAll() {
        testQuestionProvider.deleteAll()
        testProvider.deleteAll()
        testLevelProvider.deleteAll()
        testStatisticProvider.deleteAll()
        interviewQuestionProvider.deleteAll()
        interviewProvider.deleteAll()
        interviewLevelProvider.deleteAll()
        interviewStatisticProvider.deleteAll()
        isNewProvider.deleteAll()
        isCheckedProvider.deleteAll()
    }
}
