package com.elberex.core.services.synchronization.fsm

/**
 * Runs one synchronization at a time through the steps of its handler on the calling thread:
 * SENDING local changes, then RECEIVING all data or the updates, back to WAITING. The handler's
 * listener hears the end of the run, or the first error the handler did not deal with.
 */
class SyncFsm<T>(private val handler: BaseStateHandler<T>) {

    @Volatile
    var currentState: SyncFsmState = SyncFsmState.WAITING
        private set

    private var stateChangeListener: ((SyncFsmState?, SyncFsmState) -> Unit)? = null

    fun setStateChangeListener(listener: ((SyncFsmState?, SyncFsmState) -> Unit)?) {
        stateChangeListener = listener
    }

    fun process() {
        synchronized(this) {
            if (currentState != SyncFsmState.WAITING) return
            moveTo(SyncFsmState.SENDING)
        }
        var error: Exception? = null
        try {
            var payload = handler.createPayload()
            payload = try {
                handler.sendData(payload)
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                val withError = handler.createPayloadWithSendException(payload, e)
                if (handler.handleSendErrors(withError) == null) error = e
                withError
            }

            moveTo(SyncFsmState.RECEIVING)
            try {
                if (handler.isLocalDataInvalidOrEmpty(payload)) {
                    handler.receiveAllData(payload)
                } else {
                    handler.receiveUpdates(payload)
                }
            } catch (e: InterruptedException) {
                throw e
            } catch (e: Exception) {
                val withError = handler.createPayloadWithReceiveException(payload, e)
                if (handler.handleReceiveErrors(withError) == null && error == null) error = e
            }
        } catch (e: InterruptedException) {
            handler.onCancel()
            error = e
        } finally {
            moveTo(SyncFsmState.WAITING)
        }
        val listener = handler.listener
        if (error == null) listener?.onEndUpdate() else listener?.onError(error)
    }

    private fun moveTo(state: SyncFsmState) {
        val old = currentState
        currentState = state
        stateChangeListener?.invoke(old, state)
    }
}
