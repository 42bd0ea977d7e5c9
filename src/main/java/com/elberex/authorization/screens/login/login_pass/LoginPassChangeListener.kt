/*
 * Lets a listener receive a provider through which it can clear or hide the password field.
 */
package com.elberex.authorization.screens.login.login_pass

interface LoginPassChangeListener {
    interface LoginPassProvider {
        /**
         * Очистить поле пароль
         */
        fun clearPassword()

        /**
         * Спрятать поле пароля
         */
        fun hidePassword()
    }

    fun setLoginPassProvider(loginPassProvider: LoginPassProvider)
}
