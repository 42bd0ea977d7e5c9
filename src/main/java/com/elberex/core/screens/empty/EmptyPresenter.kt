package com.elberex.core.screens.empty

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * A presenter with no logic, for screens and adapters that need one but do nothing with it.
 */
class EmptyPresenter @Inject constructor() : Presenter<RouterWrapper, AndroidView<*>, Interactor, ScreenArguments>()

/**
 * The one presenter given to adapters and holders whose items act through their own listeners.
 */
val emptyPresenter: EmptyPresenter = EmptyPresenter()
