/*
 * Login view whose list adapter is an SmsLoginAdapter built around this view's presenter.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.screens.login.CommonLoginView

class SmsLoginView : CommonLoginView() {
    override fun createAdapter() = SmsLoginAdapter(presenter)
}
