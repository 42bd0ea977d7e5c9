package com.elberex.results.screens.kpi.conditions

import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

/**
 * The KPI conditions come with the screen's arguments; nothing is loaded.
 */
class ConditionsInteractor @Inject constructor() : Interactor()
