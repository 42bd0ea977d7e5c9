/*
 * Carries an optional biometric login value into the login screen.
 */
package com.elberex.authorization.screens.login.login_pass

import com.elberex.screens.ScreenArguments

class LoginScreenArguments(
    val byBiometricLogin: String?
) : ScreenArguments
