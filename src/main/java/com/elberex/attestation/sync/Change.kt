package com.elberex.attestation.sync

/**
 * What a sync has to do with one stored item: fetch it again, or delete it.
 */
class Change(
    val isNeedUpdate: Boolean = false,
    val isNeedDelete: Boolean = false
)
