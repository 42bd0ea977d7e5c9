/*
 * Immutable sync payload holding a result-sent flag, per-test change flags, and the last send and
 * receive exceptions.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.sync.Change

class CompetenciesSyncState(
    val isUserResultSended: Boolean = false,
    val testChanges: Map<Int, Change>? = null,
    val sendExeption: Exception? = null,
    val recieveExeption: Exception? = null
)
