package com.elberex.authorization.beans

/**
 * Address of an SSO provider's sign-in page for the app to open in its WebView.
 */
class AuthUriDto(val uri: String)
