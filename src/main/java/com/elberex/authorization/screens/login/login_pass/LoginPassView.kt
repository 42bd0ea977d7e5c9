package com.elberex.authorization.screens.login.login_pass

import com.elberex.authorization.screens.login.CommonLoginView

/**
 * The login and password form; the holder that shows the password field is kept so the presenter
 * can clear it.
 */
internal class LoginPassView : CommonLoginView(), LoginPassChangeListener {

    private var loginPassProvider: LoginPassChangeListener.LoginPassProvider? = null

    override fun createAdapter(): LoginPassAdapter = LoginPassAdapter(this, presenter)

    override fun setLoginPassProvider(loginPassProvider: LoginPassChangeListener.LoginPassProvider) {
        this.loginPassProvider = loginPassProvider
    }

    fun clearPassword() {
        loginPassProvider?.clearPassword()
    }
}
