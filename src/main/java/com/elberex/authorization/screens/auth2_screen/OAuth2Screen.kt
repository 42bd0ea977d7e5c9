/*
 * Binds the OAuth2 presenter, Android view and interactor into one injectable screen under the
 * auth router, with OAuth2Arguments as its input.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class OAuth2Screen @Inject constructor(
        presenter: OAuth2Presenter,
        view: OAuth2AndroidView,
        interactor: OAuth2Interactor
) : Screen<AuthRouter, OAuth2Presenter, OAuth2AndroidView, OAuth2Interactor, OAuth2Arguments>(
        presenter,
        view,
        interactor
)
