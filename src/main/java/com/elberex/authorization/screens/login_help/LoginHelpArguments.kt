/*
 * Carries the flag that picks the help text and allows the restore-password row.
 */
package com.elberex.authorization.screens.login_help

import com.elberex.screens.ScreenArguments

class LoginHelpArguments(val showRestorePassword: Boolean) : ScreenArguments
