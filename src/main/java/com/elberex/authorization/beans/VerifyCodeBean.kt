/*
 * Same fields as VerifyBean, but isNewCode arrives as a number instead of a boolean.
 */
package com.elberex.authorization.beans

class VerifyCodeBean(
        val resendTime: Int,

        val expireTime: Int,

        val isNewCode: Int
)
