package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Base Screen for pager screens. It only narrows VIEW to an InfinityPagerView with the same
 * presenter and passes the three parts to Screen unchanged.
 */
open class InfinityPagerAndroidScreen<
        ROUTER : RouterWrapper,
        PRESENTER : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW : InfinityPagerView<PRESENTER>,
        INTERACTOR : Interactor,
        ARGUMENTS : ScreenArguments> constructor(
    presenter: PRESENTER,
    view: VIEW,
    interactor: INTERACTOR
) : Screen<
        ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor)
