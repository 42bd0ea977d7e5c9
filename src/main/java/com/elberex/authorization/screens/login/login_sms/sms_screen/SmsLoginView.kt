package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.components.OnComponentClickListener

class SmsLoginView : CommonLoginView() {
    /**
     * The cast fails at runtime if the presenter does not implement OnComponentClickListener.
     */
    override fun createAdapter() = SmsLoginAdapter(presenter as OnComponentClickListener)
}
