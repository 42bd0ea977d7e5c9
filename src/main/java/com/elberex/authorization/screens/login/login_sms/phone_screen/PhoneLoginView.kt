/*
 * Gives the phone-login list a PhoneLoginAdapter bound to this view's presenter.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.screens.login.CommonLoginView

internal class PhoneLoginView : CommonLoginView() {
    override fun createAdapter(): PhoneLoginAdapter {
        return PhoneLoginAdapter(presenter)
    }
}
