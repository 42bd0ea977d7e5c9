package com.elberex.core.screens.wrapper_screen

import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The wrapper's own presenter: it only closes the wrapper; the main child does the work.
 */
class WrapperPresenter @Inject constructor() :
    Presenter<RouterWrapper, WrapperAndroidView, Interactor, ScreenArguments>()
