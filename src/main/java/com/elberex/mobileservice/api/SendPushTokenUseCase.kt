/*
 * Passes an optional push token to the MobileService; a null args is forwarded as a null token.
 */
package com.elberex.mobileservice.api

import com.elberex.core.utils.UseCase

class SendPushTokenUseCase(
    private val service: MobileService
) : UseCase<SendPushTokenUseCase.Arguments, Unit>() {

    override suspend fun execute(args: Arguments?) = service.sendPushToken(args?.token)

    class Arguments(val token: String?)
}
