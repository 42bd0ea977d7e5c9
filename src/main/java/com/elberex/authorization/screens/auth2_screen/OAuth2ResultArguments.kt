/*
 * Carries the OAuth2 query parameters and id back to the caller.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.screens.ResultScreenArguments

class OAuth2ResultArguments(val data: Map<String, Any>) : ResultScreenArguments()
