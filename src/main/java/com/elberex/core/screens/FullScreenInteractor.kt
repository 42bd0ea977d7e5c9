package com.elberex.core.screens

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The full image screen loads its image through the view's image helper, so there is nothing here.
 */
class FullScreenInteractor @Inject constructor() : Interactor()
