/*
 * Carries the phone number and resend delay for the SMS login screen.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.screens.ScreenArguments

class SmsLoginArguments(val phone: String, val resendTime: Int, isNewCode: Boolean) : ScreenArguments
