package com.elberex.attestation.sync

/**
 * The payload handed between the steps of the evaluations sync; error-handling copies keep the
 * other fields and replace only one exception.
 */
class SyncState(
    val isTestResultSended: Boolean = false,
    val isInterviewResultSended: Boolean = false,
    val testChanges: Map<Int, Change> = emptyMap(),
    val interviewChanges: Map<Int, Change> = emptyMap(),
    val sendException: Exception? = null,
    val receiveException: Exception? = null
)
