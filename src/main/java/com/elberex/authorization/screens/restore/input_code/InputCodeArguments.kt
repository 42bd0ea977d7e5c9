/*
 * Carries a recovery type and a time value to the code-entry screen.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.screens.ScreenArguments

class InputCodeArguments(val type:String, val time:Long): ScreenArguments
