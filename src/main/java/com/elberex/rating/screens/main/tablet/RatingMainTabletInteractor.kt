package com.elberex.rating.screens.main.tablet

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The tablet rating screen only holds its two panes; each pane has its own interactor.
 */
class RatingMainTabletInteractor @Inject constructor() : Interactor()
