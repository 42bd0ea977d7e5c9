package com.elberex.core.services.synchronization

import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.services.isnew.IsNewDto
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import javax.inject.Inject

/**
 * The steps of the rewards sync: the reward assignments the user has seen are sent
 * (POST achievements/badges/clear-is-new); the rewards themselves are read by each screen, so
 * nothing is received here.
 */
class RewardsStateHandler @Inject constructor(
    eventBus: AppEventBus,
    private val isNewProvider: RewardsIsNewProvider,
    private val isNewService: IsNewService
) : BaseStateHandler<Any>(eventBus) {

    override fun createPayload(): Any? = null

    override fun sendData(payload: Any?): Any? {
        val ids = isNewProvider.takeIds()
        if (ids.isNotEmpty()) {
            isNewService.send("achievements/badges", listOf(IsNewDto("badge_assignments", ids))) {}
        }
        return payload
    }

    override fun createPayloadWithSendException(payload: Any?, exception: Exception?): Any? = payload

    override fun handleSendErrors(payload: Any?): Any? = null

    override fun isLocalDataInvalidOrEmpty(payload: Any?): Boolean = false

    override fun receiveAllData(payload: Any?): Any? = payload

    override fun receiveUpdates(payload: Any?): Any? = payload

    override fun createPayloadWithReceiveException(payload: Any?, exception: Exception?): Any? = payload

    override fun handleReceiveErrors(payload: Any?): Any? = null

    override fun onCancel() {}
}
