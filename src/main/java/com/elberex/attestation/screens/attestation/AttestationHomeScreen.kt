/*
 * Assembles the attestation pager from up to three list screens, chosen by the presenter's tests
 * and competencies flags. It also maps tab names to pager indices so that the view can open a page
 * by name. The map is built lazily from getScreenClasses, so it reflects the flags as they were at
 * first access.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.competencies.competencies_list.CompetenciesListScreen
import com.elberex.attestation.screens.interviews.list.InterviewListScreen
import com.elberex.attestation.screens.tests.list.TestsListScreen
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Главная атестации
 */
internal class AttestationHomeScreen @Inject constructor(
    presenter: AttestationHomePresenter,
    view: AttestationHomeView,
    interactor: Interactor,
) : PagerAndroidScreen<AttestationAndroidRouter, AttestationHomePresenter, AttestationHomeView, Interactor, ScreenArguments>(
    presenter, view, interactor
) {
    /**
     * Хранит в себе порядок экранов согласно [getScreenClasses]
     */
    val tabStringToScreenIndex: Map<String, Int> by lazy {
        // LinkedHashMap keeps insertion order, which follows the order of getScreenClasses.
        LinkedHashMap<String, Int>().apply {
            // Values come from the companion constants rather than from the loop position.
            getScreenClasses().forEach {
                when (it) {
                    TestsListScreen::class.java -> {
                        put("tests", testPosition)
                    }
                    InterviewListScreen::class.java -> {
                        put("interviews", surveyPosition)
                    }
                    CompetenciesListScreen::class.java -> {
                        put("competencies", competenciesPosition)
                    }
                }
            }
        }
    }

    /**
     * Only tests-off with competencies-on yields a single page. Tests-only yields tests and
     * interviews. Every other combination, including both flags off, yields all three screens.
     */
    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> {
        return when {
            // Each availability check reads the configuration again on every call.
            !presenter.isTestsAvailable() && presenter.isCompetenciesAvailable() -> {
                arrayOf(
                    CompetenciesListScreen::class.java
                )
            }
            presenter.isTestsAvailable() && !presenter.isCompetenciesAvailable() -> {
                arrayOf(
                    TestsListScreen::class.java,
                    InterviewListScreen::class.java
                )
            }
            presenter.isTestsAvailable() && presenter.isCompetenciesAvailable() -> {
                arrayOf(
                    TestsListScreen::class.java,
                    InterviewListScreen::class.java,
                    CompetenciesListScreen::class.java
                )
            }
            else -> {
                arrayOf(
                    TestsListScreen::class.java,
                    InterviewListScreen::class.java,
                    CompetenciesListScreen::class.java
                )
            }
        }
    }

    /**
     * The indices match the three-screen order: tests 0, interviews 1, competencies 2.
     */
    companion object {
        /**
         * Порядковый номер считается от 0
         */
        const val testPosition = 0
        /**
         * This is the index stored under the "interviews" key.
         */
        const val surveyPosition = 1
        const val competenciesPosition = 2
    }
}
