/*
 * Splash screen input: an optional deeplink and whether configuration already exists.
 */
package com.elberex.authorization.screens.splash

import com.elberex.screens.ScreenArguments

class SplashArguments (
        val deeplink:String? = null,
        val hasConfig:Boolean =false
) : ScreenArguments
