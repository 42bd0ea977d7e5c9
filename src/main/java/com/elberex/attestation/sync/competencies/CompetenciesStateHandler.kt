/*
 * Synchronizes competency tests and their statistics with the server as a base state handler.
 * Sending pushes pending is-new markers and then the changed statistics of started tests, and
 * writes each server response back to storage. A full receive downloads all tests and all
 * statistics before saving either. An incremental receive first marks every stored test as
 * deleted, adds the payload's change flags, and then lets the server's update list unmark the
 * tests it still reports and flag those whose timestamp or update time moved. Errors are stored in
 * copied payloads and only printed.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.beans.competencies.CompetenciesUpdateTest
import com.elberex.attestation.data.db.competencies.CompetenciesTest
import com.elberex.attestation.data.db.competencies.CompetenciesTestStatistic
import com.elberex.attestation.data.dto.statistic.UserAnswerDTO
import com.elberex.attestation.data.response.competencies.CompetenciesSendStatisticBody
import com.elberex.attestation.data.response.competencies.CompetenciesTestByIdResponse
import com.elberex.attestation.data.response.competencies.CompetenciesUserResult
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.RequestException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.synchronization.fsm.BaseStateHandler

class CompetenciesStateHandler(
    val eventBus: AppEventBus,
    val storage: CompetenciesSyncStorage,
    val apiService: CompetenciesApiService,
    val isNewService: IsNewService
) : BaseStateHandler<CompetenciesSyncState>(eventBus) {
    /**
     * A fresh payload has no result sent and an empty change map, so the incremental receive
     * starts with no flags from the payload.
     */
    override fun createPayload(): CompetenciesSyncState =
        CompetenciesSyncState(
            isUserResultSended = false,
            testChanges = HashMap()
        )

    override fun sendData(payload: CompetenciesSyncState): CompetenciesSyncState {
        // Markers are removed from storage only through the callback passed to send, so they stay
        // stored until that callback runs.
        val isNew = storage.getChangedIsNew()
        if (isNew.isNotEmpty()) {
            isNewService.send(
                "competencies/tests",
                isNew
            ) { storage.clearChangedIsNew(isNew) }
        }
        sendTestStatistic()
        return payload
    }

    @Throws(MaintenanceException::class, RequestException::class, UpdateException::class)
    override fun receiveAllData(payload: CompetenciesSyncState): CompetenciesSyncState? {
        // Each call blocks until it completes, and both downloads finish before anything is saved,
        // so if the statistics call throws, no tests are saved either.
        val tests = callAsyncAndWaitCompletion(apiService.testsCall()).tests.map { CompetenciesTest(it) }
        val statistics = callAsyncAndWaitCompletion(apiService.getAllTestsStatisticCall())
            .tests.map { CompetenciesTestStatistic(it) }
        saveTests(tests)
        saveTestsStatistic(statistics)
        return null
    }

    @Throws(MaintenanceException::class, RequestException::class, UpdateException::class)
    override fun receiveUpdates(payload: CompetenciesSyncState): CompetenciesSyncState? {
        val updatedTests = HashMap<Int, Boolean>()
        val deletedTests = HashMap<Int, Boolean>()
        // Order matters: every stored id starts as deleted, payload flags are added, and then any
        // id the server still lists is removed from the deleted map. For example, with stored ids
        // 1, 2 and 3 and a server list of 1 and 3, only test 2 is deleted, and a payload delete
        // flag on test 1 is undone.
        mapAllAsDeleted(deletedTests)
        mapAllAsUpdated(payload, updatedTests, deletedTests)
        getUpdatedIdsAndCheckTimestamps(updatedTests, deletedTests)
        // Deletion runs before the fetch, so an id flagged by the payload for update but missing
        // from the server list is deleted and then requested again.
        deletedTests.forEach { (id) -> storage.deleteTest(id) }
        if (updatedTests.isNotEmpty()) {
            // All updated ids go in one request for tests and a second request for their
            // statistics.
            saveTests(
                callAsyncAndWaitCompletion(
                    apiService.getTestsByIdCall(CompetenciesTestByIdResponse(updatedTests.map { it.key }))
                ).tests.map { CompetenciesTest(it) }
            )
            saveTestsStatistic(
                callAsyncAndWaitCompletion(
                    apiService.getTestsStatisticCall(CompetenciesTestByIdResponse(updatedTests.map { it.key }))
                ).tests.map { CompetenciesTestStatistic(it) }
            )
        }
        return null
    }

    override fun handleReceiveErrors(payload: CompetenciesSyncState): CompetenciesSyncState? {
        payload.recieveExeption?.printStackTrace()
        return null
    }

    override fun handleSendErrors(payload: CompetenciesSyncState): CompetenciesSyncState? {
        payload.sendExeption?.printStackTrace()
        return null
    }

    /**
     * Results are keyed by test id, so if two changed entries share an id, the last one is kept.
     * Each entry is sent with its own blocking request. An exception stops the loop, but responses
     * already received have been saved.
     */
    fun sendTestStatistic() {
        // Only statistics of started tests are sent
        val result = storage.getChangedStatistic()
            .filter { it.startTime > 0 }
            .associateByTo(
                HashMap<Int, CompetenciesSendStatisticBody>(),
                { it.id },
                {
                    CompetenciesSendStatisticBody(
                        it.timestamp,
                        it.complitedDate,
                        it.userResults.map { userResult ->
                            CompetenciesUserResult(
                                userResult.id,
                                userResult.userAnswers.map { userAnswer ->
                                    UserAnswerDTO(
                                        userAnswer.id,
                                        if (userAnswer.checked)
                                            1
                                        else
                                            0
                                    )
                                }
                            )
                        })
                })
        result.forEach {
            val response = callAsyncAndWaitCompletion(
                apiService.sendTestStatisticCall(
                    it.key,
                    it.value
                )
            )

            // Saving the response clears the statistic's changed flag.
            storage.saveReceivedStatistic(it.key, response)
        }
    }

    fun saveTests(tests: List<CompetenciesTest>) {
        storage.saveTests(tests)
    }

    fun saveTestsStatistic(statistics: List<CompetenciesTestStatistic>) {
        storage.saveStatistic(statistics)
    }

    @Throws(MaintenanceException::class, RequestException::class, UpdateException::class)
    fun getUpdatedIdsAndCheckTimestamps(
        updatedTests: HashMap<Int, Boolean>,
        deletedTests: HashMap<Int, Boolean>
    ) {
        callAsyncAndWaitCompletion(apiService.updatesCall()).tests
            .map { CompetenciesUpdateTest(it) }
            .forEach {
                // A test the server still reports is never deleted in this pass.
                deletedTests.remove(it.id)
                val timestamp = storage.getTimestamp(it.id)
                val updateAt = storage.getTestUpdateAt(it.id)
                // A test needs an update when the server value is newer or was reset to zero
                if (it.timestamp > timestamp || (it.timestamp == 0L && it.timestamp != timestamp)) {
                    updatedTests[it.id] = true
                }
                // A test not stored locally gives an update time of -1, so any server value of 0
                // or more flags it, for example 0 > -1.
                if (it.updatedAt > updateAt || (it.updatedAt == 0L && it.updatedAt != updateAt)) {
                    updatedTests[it.id] = true
                }
            }
    }

    fun mapAllAsDeleted(deletedTests: HashMap<Int, Boolean>) {
        // Seeds the deleted map with every stored test id. The update check later removes the ids
        // that still exist on the server.
        storage.testProvider.tests.forEach { deletedTests[it.id] = true }
    }

    fun mapAllAsUpdated(
        syncState: CompetenciesSyncState,
        updatedTests: HashMap<Int, Boolean>,
        deletedTests: HashMap<Int, Boolean>
    ) {
        // A null change map adds no flags. One change can set both the update flag and the delete
        // flag.
        syncState.testChanges?.forEach {
            if (it.value.isNeedUpdate) updatedTests[it.key] = true
            if (it.value.isNeedDelete) deletedTests[it.key] = true
        }
    }

    /**
     * Copies the payload with a new send exception and keeps the other fields, including any
     * earlier receive exception.
     */
    override fun createPayloadWithSendException(
        payload: CompetenciesSyncState,
        exception: Exception?
    ) =
        CompetenciesSyncState(
            isUserResultSended = payload.isUserResultSended,
            testChanges = payload.testChanges,
            sendExeption = exception,
            recieveExeption = payload.recieveExeption
        )

    /**
     * Copies the payload with a new receive exception and keeps any earlier send exception.
     */
    override fun createPayloadWithReceiveException(
        payload: CompetenciesSyncState,
        exception: Exception?
    ) =
        CompetenciesSyncState(
            isUserResultSended = payload.isUserResultSended,
            testChanges = payload.testChanges,
            sendExeption = payload.sendExeption,
            recieveExeption = exception
        )

    /**
     * Local data counts as invalid only when no tests are stored. The payload and the statistics
     * are not checked.
     */
    override fun isLocalDataInvalidOrEmpty(payload: CompetenciesSyncState?) =
        storage.isEmpty()

    override fun onCancel() {}
}
