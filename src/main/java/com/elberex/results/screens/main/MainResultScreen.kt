/*
 * Builds the results pager, whose pages depend on two feature checks from the interactor and on
 * whether the device is a tablet. The learning material list is the first page in every case. KPI
 * categories follow when enabled, then the certificates page, which is a dual-pane screen on
 * tablets and a list on phones. A lazily built map turns tab names into page indices, and incoming
 * arguments are passed to the first page as material list arguments.
 */
package com.elberex.results.screens.main

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen
import com.elberex.results.screens.certificate_tablet.CertificateDualPaneScreen
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import com.elberex.results.screens.material_list.MaterialListAndroidScreen
import com.elberex.results.screens.material_list.MaterialListArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

import javax.inject.Inject

class MainResultScreen @Inject constructor(
    @IsTablet isTablet: Boolean,
    presenter: MainResultsPresenter,
    view: MainResultsView,
    interactor: MainResultsInteractor
) : PagerAndroidScreen<
        ResultsAndroidRouter,
        MainResultsPresenter,
        MainResultsView,
        MainResultsInteractor,
        MainResultsScreenArguments>(presenter, view, interactor) {

    /**
     * Chosen once at construction, so later changes to the feature checks do not alter the pages.
     * The seven branches and the else cover the eight combinations of the three booleans. For
     * example, KPI off, certificates on and a phone give MaterialList, then CertificateList.
     */
    private val screenClassesArray: Array<Class<out Screen<*, *, *, *, *>>> = when {
        interactor.kpiEnabled() && interactor.certificateEnabled() && !isTablet -> {
            arrayOf(
                MaterialListAndroidScreen::class.java,
                KpiCategoriesScreen::class.java,
                CertificateListAndroidScreen::class.java
            )
        }
        interactor.kpiEnabled() && !interactor.certificateEnabled() && !isTablet -> {
            arrayOf(
                MaterialListAndroidScreen::class.java,
                KpiCategoriesScreen::class.java
            )
        }
        !interactor.kpiEnabled() && interactor.certificateEnabled() && !isTablet -> {
            arrayOf(
                MaterialListAndroidScreen::class.java,
                CertificateListAndroidScreen::class.java
            )
        }
        !interactor.kpiEnabled() && !interactor.certificateEnabled() && !isTablet -> {
            arrayOf(
                MaterialListAndroidScreen::class.java
            )
        }
        interactor.kpiEnabled() && interactor.certificateEnabled() && isTablet -> {
            arrayOf(
                MaterialListAndroidScreen::class.java,
                KpiCategoriesScreen::class.java,
                CertificateDualPaneScreen::class.java
            )
        }
        interactor.kpiEnabled() && !interactor.certificateEnabled() && isTablet -> {
            arrayOf(
                MaterialListAndroidScreen::class.java,
                KpiCategoriesScreen::class.java
            )
        }
        !interactor.kpiEnabled() && interactor.certificateEnabled() && isTablet -> {
            arrayOf(
                MaterialListAndroidScreen::class.java,
                CertificateDualPaneScreen::class.java
            )
        }
        else -> {
            arrayOf(
                MaterialListAndroidScreen::class.java
            )
        }
    }

    /**
     * Maps TAB_KPI and TAB_CERTIFICATES to the index of their page, and has no key for an absent
     * page; TAB_LEARNING is never added. With KPI disabled and certificates enabled, certificates
     * maps to 1 and kpi has no entry. It is built on first read, after screenClassesArray is
     * already set.
     */
    val tabStringToScreenIndex by lazy {
        val map = mutableMapOf<String, Int>()

        getScreenClasses().forEachIndexed { index, screen ->
            when (screen) {
                KpiCategoriesScreen::class.java -> {
                    map[MainResultsScreenArguments.TAB_KPI] = index
                }
                // Both certificate screen types share one key, since each branch holds at most one
                // of them.
                CertificateListAndroidScreen::class.java,
                CertificateDualPaneScreen::class.java -> {
                    map[MainResultsScreenArguments.TAB_CERTIFICATES] = index
                }
            }
        }

        map
    }


    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> {
        return screenClassesArray
    }

    override fun setArguments(args: MainResultsScreenArguments?) {
        super.setArguments(args)

        // The first page, which is the material list in every branch, receives the filter and
        // module id as MaterialListArguments. A null args leaves that page untouched.
        args?.let {
            (getScreens().first() as Screen<*, *, *, *, ScreenArguments>).setArguments(
                MaterialListArguments(
                    it.filter,
                    it.filterModuleId
                )
            )
        }
    }
}
