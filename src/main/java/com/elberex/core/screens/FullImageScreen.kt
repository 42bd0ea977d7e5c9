/*
 * Declares the full-screen image screen, injecting its presenter, view and interactor with
 * FullScreenImageArguments and tagging it as a ContentScreen; BaseRouter.startFullImageScreen
 * opens it.
 */
package com.elberex.core.screens

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class FullImageScreen<R : BaseRouter> @Inject constructor(
        presenter: FullImagePresenter<R>,
        view: FullImageView<R>,
        interactor: FullScreenInteractor
) : Screen<R, FullImagePresenter<R>, FullImageView<R>, Interactor, FullScreenImageArguments>(
    presenter, view, interactor
), ContentScreen
