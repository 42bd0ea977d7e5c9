/*
 * A SyncState goes through the steps, and each step returns a new one. Sending first pushes the
 * is-new and is-checked marks, then each changed test and survey statistic, storing the server's
 * reply for each. Receiving fetches four lists, writes them in one transaction and then registers
 * the downloads. Errors are copied into the payload by the two factory methods, and the error
 * handlers only print them.
 */
package com.elberex.attestation.sync

import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.response.AttestationSendStatisticBody
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.RequestException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.isnew.IsCheckedService
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.elberex.finaltest.data.common.dto.UserAnswersDTO
import com.elberex.finaltest.data.common.dto.UserResultsDTO
import java.util.LinkedList

/**
 * The steps of the evaluations sync: send the results of tests and surveys taken and the is-new
 * and is-checked marks, then take the tests, surveys and the user's statistics from the server.
 */
class AttestationStateHandler(
    eventBus: AppEventBus,
    private val storage: SyncStorage,
    private val api: AttestationRetrofitInteractorServiceInterface,
    private val isNewService: IsNewService,
    private val isCheckedService: IsCheckedService
) : BaseStateHandler<SyncState>(eventBus) {

    /**
     * Starts from the defaults: nothing sent, no changes and no exceptions.
     */
    override fun createPayload() = SyncState()

    /**
     * A failed send leaves the rest marked, to go with the next sync.
     */
    override fun sendData(payload: SyncState): SyncState {
        val isNew = storage.getChangedIsNew()
        if (isNew.isNotEmpty()) {
            // The clear callback gets the same list that was sent, so a mark changed after the
            // snapshot stays marked for the next sync.
            isNewService.send(AttestationIsNewProvider.PATH, isNew) { storage.clearChangedIsNew(isNew) }
        }
        val isChecked = storage.getChangedIsChecked()
        if (isChecked.isNotEmpty()) {
            isCheckedService.send(AttestationIsNewProvider.PATH, isChecked) { storage.clearChangedIsChecked(isChecked) }
        }
        // Statistics with no start time are never sent and keep their changed mark.
        storage.getChangedTestStatistics().filter { it.startTime > 0 }.forEach { statistic ->
            val body = AttestationSendStatisticBody(
                statistic.currentTurn,
                statistic.completed,
                statistic.userScores,
                statistic.startTime,
                statistic.timestamp,
                statistic.completeDate,
                statistic.userResults.orEmpty().map { result ->
                    UserResultsDTO(result.id, result.userComment, LinkedList(result.userAnswers.map { answer ->
                        UserAnswersDTO().apply {
                            id = answer.id
                            // The server takes the flag as a number: true is sent as 1, false as
                            // 0.
                            correct = if (answer.correct) 1 else 0
                        }
                    }))
                }
            )
            // Each send waits for its reply before the next starts. The reply replaces the local
            // statistic through saveSentTestStatistic, which keeps the last attempt's answers and
            // score.
            storage.saveSentTestStatistic(statistic.id, callAsyncAndWaitCompletion(api.sendTestStatisticCall(statistic.id, body)))
        }
        // Surveys have no turns or scores, so 0 is sent for both and completed goes as 1 or 0.
        storage.getChangedInterviewStatistics().filter { it.startTime > 0 }.forEach { statistic ->
            val body = AttestationSendStatisticBody(
                0,
                if (statistic.completed) 1 else 0,
                0,
                statistic.startTime,
                statistic.timestamp,
                statistic.completeDate,
                statistic.userResults.orEmpty().map { result ->
                    UserResultsDTO(result.id, result.comment, LinkedList(result.userAnswers.orEmpty().map { answer ->
                        UserAnswersDTO().apply {
                            id = answer.id
                            correct = if (answer.correct) 1 else 0
                        }
                    }))
                }
            )
            storage.saveSentInterviewStatistic(statistic.id, callAsyncAndWaitCompletion(api.sendInterviewStatisticCall(statistic.id, body)))
        }
        // Both sent flags come back true, and the changes and exceptions are kept from the
        // incoming payload.
        return SyncState(true, true, payload.testChanges, payload.interviewChanges, payload.sendException, payload.receiveException)
    }

    /**
     * All four requests finish before anything is stored, so a failure leaves the local data as
     * it was; they are stored in one transaction.
     */
    @Throws(MaintenanceException::class, RequestException::class, UpdateException::class)
    override fun receiveAllData(payload: SyncState): SyncState? {
        // A null levels or statistics list becomes empty, which clears that table when it is
        // saved.
        val tests = callAsyncAndWaitCompletion(api.testsCall()).levels.orEmpty()
        val interviews = callAsyncAndWaitCompletion(api.interviewsCall()).levels.orEmpty().toList()
        val testStatistics = callAsyncAndWaitCompletion(api.testsStatisticCall()).statistics.orEmpty()
        val interviewStatistics = callAsyncAndWaitCompletion(api.interviewsStatisticCall()).statistics.orEmpty()
        storage.inTransaction {
            storage.saveTests(tests)
            storage.saveInterviews(interviews)
            storage.saveTestStatistics(testStatistics)
            storage.saveInterviewStatistics(interviewStatistics)
        }
        // Runs after the transaction and reads the tests and surveys just stored, so each download
        // matches the new lists.
        storage.saveDownloads()
        return null
    }

    /**
     * The server gives the lists whole, so an update takes them all again.
     */
    override fun receiveUpdates(payload: SyncState): SyncState? = receiveAllData(payload)

    override fun createPayloadWithSendException(payload: SyncState, exception: Exception?) =
        SyncState(payload.isTestResultSended, payload.isInterviewResultSended, payload.testChanges,
            payload.interviewChanges, exception, payload.receiveException)

    override fun createPayloadWithReceiveException(payload: SyncState, exception: Exception?) =
        SyncState(payload.isTestResultSended, payload.isInterviewResultSended, payload.testChanges,
            payload.interviewChanges, payload.sendException, exception)

    /**
     * The exception is only printed; nothing is retried here.
     */
    override fun handleSendErrors(payload: SyncState): SyncState? {
        payload.sendException?.printStackTrace()
        return null
    }

    override fun handleReceiveErrors(payload: SyncState): SyncState? {
        payload.receiveException?.printStackTrace()
        return null
    }

    /**
     * Only the level tables count: with test levels stored but no survey levels, the local data is
     * not treated as empty.
     */
    override fun isLocalDataInvalidOrEmpty(payload: SyncState?) = storage.isEmpty()

    override fun onCancel() {}

    /**
     * Clears every table of the module, statistics and unsent marks included.
     */
    fun dropAll() = storage.dropAll()
}
