package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.data.components.OnComponentClickListener

internal class PhoneLoginView : CommonLoginView() {
    override fun createAdapter(): PhoneLoginAdapter {
        // The cast throws unless the presenter implements OnComponentClickListener.
        return PhoneLoginAdapter(presenter as OnComponentClickListener)
    }
}
