package com.elberex.core.screens.contact_support

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The support screen reads everything from the configuration in its presenter, so its interactor
 * has no work of its own.
 */
class SupportInteractor @Inject constructor() : Interactor()
