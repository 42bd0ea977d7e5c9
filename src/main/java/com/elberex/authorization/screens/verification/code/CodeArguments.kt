/*
 * Carries a verification type, the entered address, and progress counters between screens.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.screens.ScreenArguments

class CodeArguments(val type: String, val inputedAdress: String, val currentProgress:Int, val maxProgress:Int) :
    ScreenArguments
