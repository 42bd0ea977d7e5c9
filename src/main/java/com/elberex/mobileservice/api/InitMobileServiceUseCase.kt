/*
 * Calls initialize on the given MobileService and returns true, or false when it throws any
 * Throwable.
 */
package com.elberex.mobileservice.api

import com.elberex.core.utils.UseCase

class InitMobileServiceUseCase(private val service: MobileService) :
    UseCase<Unit, Boolean>() {

    override suspend fun execute(args: Unit?): Boolean {
        return try {
            service.initialize()
            true
        } catch (t: Throwable) {
            false
        }
    }
}
