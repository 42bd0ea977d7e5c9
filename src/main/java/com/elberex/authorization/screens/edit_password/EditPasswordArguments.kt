/*
 * Holds the type, code and input given to this screen, matching saveRecoveryPassword's parameters.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.screens.ScreenArguments

class EditPasswordArguments(
        val type: String,
        val code: String,
        val input: String,
) : ScreenArguments
