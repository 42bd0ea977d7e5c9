package com.elberex.authorization.screens.login_lock

import com.elberex.screens.ScreenArguments

/**
 * Seconds until the locked login may be tried again.
 */
class LoginLockArguments(val seconds: Int) : ScreenArguments
