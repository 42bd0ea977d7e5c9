/*
 * Assembles the competency interrupt alert as one injectable screen. The presenter, the Android
 * view and a plain interactor are passed to the generic Screen, which is typed to the attestation
 * router and receives CompetenciesArguments.
 */
package com.elberex.attestation.screens.competencies.process_alert

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

internal class CompetencyProcessAlertAndroidScreen @Inject constructor(
    presenter: CompetencyProcessAlertPresenter,
    view: CompetencyProcessAlertAndroidView,
    interactor: Interactor
) : Screen<AttestationAndroidRouter, CompetencyProcessAlertPresenter, CompetencyProcessAlertAndroidView, Interactor, CompetenciesArguments>(
    presenter,
    view,
    interactor
), ContentScreen
