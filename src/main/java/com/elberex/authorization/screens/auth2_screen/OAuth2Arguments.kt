/*
 * Screen arguments for the web sign-in screen: the URI to open, the redirect URI, a type and a
 * title.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.screens.ScreenArguments

class OAuth2Arguments (
        val id: Int,
        val uri: String,
        val redirectUri: String,
        val type: String,
        val title: String): ScreenArguments
