/*
 * Loads a survey together with its questions for the process screen and stores a finished attempt.
 * Clock values come from the shared time handler, both for the presenter's start time and for the
 * completion date. Saving writes the statistic and then starts a sync that is not waited for.
 */
package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.data.beans.FullInterview
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * A survey with its questions, and the user's answers kept in its statistic, marked changed, for
 * the sync to send.
 */
class InterviewProcessInteractor @Inject constructor(
    private val interviewProvider: InterviewProvider,
    private val interviewQuestionProvider: InterviewQuestionProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val synchronizationService: AttestationSynchronizationService,
    private val timeHandler: TimeHandler
) : Interactor() {

    /**
     * Each call reads the survey and its questions again and combines them.
     */
    fun getInterview(id: Int) = FullInterview(interviewProvider.getObject(id), interviewQuestionProvider.getQuestionsByInterviewID(id))

    val time: Long get() = timeHandler.time

    fun saveAnswers(id: Int, startTime: Long, answers: Map<Int, List<McqOptionItem>>, comments: Map<Int, String>) {
        val statistic = interviewStatisticProvider.getOrCreate(id)
        // answers and comments are keyed by question id.
        statistic.addUserReults(answers, comments)
        statistic.completed = true
        statistic.startTime = startTime
        // Same clock as startTime, so the difference between the two is the time spent.
        statistic.completeDate = timeHandler.time
        statistic.changed = true
        // Every field is set before addObject, so the stored statistic holds them all before the
        // sync starts.
        interviewStatisticProvider.addObject(statistic)
        synchronizationService.sync(EmptyUpdateListener())
    }
}
