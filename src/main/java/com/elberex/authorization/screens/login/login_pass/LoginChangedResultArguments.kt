/*
 * Subclass of ResultScreenArguments that adds no members and serves only as a distinct argument
 * type.
 */
package com.elberex.authorization.screens.login.login_pass

import com.elberex.screens.ResultScreenArguments

internal class LoginChangedResultArguments : ResultScreenArguments()
