/*
 * Suspend callback that takes a login request bean and a nullable source, and passes the bean on
 * to the presenter to be saved.
 */
package com.elberex.authorization.screens.login

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.core.services.repository.Source

class CommonLoginPresenterOnRegistrationClickClosure1x3(private val presenter: CommonLoginPresenter) : suspend (LoginRequestBean, Source?) -> Unit {
    override suspend fun invoke(bean: LoginRequestBean, source: Source?) {
        // The source argument is ignored, and the fixed label "sms" goes with every call.
        presenter.saveAuthResult(bean, "sms")
    }
}
