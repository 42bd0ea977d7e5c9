package com.elberex.core.module.accesscode.modules.screens

import com.elberex.screens.ScreenArguments

/**
 * Attempts left and seconds until the code expires; the presenter updates them after each failed
 * try.
 */
class AccessCodeScreenArguments(var attempts: Int, var expiresIn: Int) : ScreenArguments
