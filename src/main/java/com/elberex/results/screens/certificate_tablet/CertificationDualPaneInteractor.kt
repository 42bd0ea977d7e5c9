package com.elberex.results.screens.certificate_tablet

import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

/**
 * The tablet certificates screen only holds its two panes; each pane has its own interactor.
 */
class CertificationDualPaneInteractor @Inject constructor() : Interactor()
