package com.elberex.core.services.synchronization.fsm

/**
 * Steps of a module synchronization; WAITING means no synchronization is running.
 */
enum class SyncFsmState {
    WAITING,
    SENDING,
    RECEIVING
}
