/*
 * Holds the timers and new-code flag returned when a verification code is requested.
 */
package com.elberex.authorization.beans

class VerifyBean (
        val resendTime: Int,

        val expireTime: Int,

        val isNewCode: Boolean
)
