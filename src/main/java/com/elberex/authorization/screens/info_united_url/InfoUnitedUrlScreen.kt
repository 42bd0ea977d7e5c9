/*
 * Joins the info presenter, its bottom-sheet view and a plain Interactor into one injected Screen
 * under the auth router, with no screen-specific arguments.
 */
package com.elberex.authorization.screens.info_united_url

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class InfoUnitedUrlScreen @Inject constructor(
    presenter: InfoUnitedUrlPresenter,
    view: InfoUnitedUrlView,
    interactor: Interactor
) : Screen<AuthRouter, InfoUnitedUrlPresenter, InfoUnitedUrlView, Interactor, ScreenArguments>(
    presenter,
    view,
    interactor
)
