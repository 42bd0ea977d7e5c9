/*
 * Fetches the KPI list from the API and turns it into ComponentData rows: one header item followed
 * by one item per KPI. Services and the "kpi" module settings are resolved lazily from the
 * application's assembly on first use. The settings decide which header blocks and per-KPI date
 * lines appear. A null settings object drops those parts without failing.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.core.trimTrailingZero
import com.elberex.core.getFormattedString
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor

open class KpiCategoriesInteractor : Interactor() {

    protected val kpiApiService: KpiApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(KpiApiService::class.java)
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }
    internal val resultsStringProvider: ResultsStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ResultsStringProvider::class.java)

    }

    // Настройки модуля "kpi", пересобранные из карты значений по умолчанию через Gson
    protected val kpiSettings: KpiSettings? by lazy {
        // Yields null when there is no "kpi" module configuration or it has no default settings.
        // The defaultSettings value must be a Map, or the cast throws on first access.
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration("kpi")
            ?.defaultSettings
            ?.let { defaultSettings ->
                val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                // The round trip through JSON text lets Gson map the untyped map onto KpiSettings
                // fields.
                parser.gson.fromJson(parser.gson.toJson(defaultSettings as Map<*, *>), KpiSettings::class.java)
            }
    }

    /**
     * Returns the list's endDate as the last-update timestamp, paired with the rows. The header
     * row always comes first.
     */
    suspend fun getCategories(): Pair<Long, List<ComponentData>> {
        val kpiList = kpiApiService.kpiList().success
        val lastUpdateTimestamp = kpiList.endDate
        val result = mutableListOf<ComponentData>()
        result.add(mapHeader(kpiList))
        result.addAll(mapKpiList(kpiList))
        return lastUpdateTimestamp to result
    }

    /**
     * With null settings the button, balance and points blocks are skipped. The date list and the
     * rating mark are still added, and the mark appears only if some KPI has isRating equal to 1.
     */
    fun mapHeader(data: KpiList) = ComponentData {
        kpiSettings?.also { kpiSettings ->

            // Кнопка всех действий
            +ButtonComponent(kpiSettings.allActionsTitle)

            // Сумма баллов
            if (kpiSettings.showBalanceTitle) {
                +TitleComponent(kpiSettings.balanceTitle)
                +CountFloatComponent(data.totalAmount, data.info.infoString)
            }

            +CountComponent(
                data.totalRatingAmount.toLong(),
                resultsStringProvider.getPointsText(data.totalRatingAmount)
            )
        }


        // Даты начала и последнего обновления
        val list = mutableListOf<ComponentData>()
        // The first nested item carries the "header" and "start_update" tags with the start date.
        // The second carries the end date.
        list.add(ComponentData {
            +TypeStringComponent("header")
            +TypeStringComponent("start_update")
            +TimestampComponent(data.startDate)
        })
        list.add(ComponentData {
            +TypeStringComponent("last_update")
            +TimestampComponent(data.endDate)
        })
        +ListComponent(list)

        // Отметка, если хотя бы один KPI участвует в рейтинге
        if (data.kpi.firstOrNull { it.isRating == 1 } != null) {
            +InRatingComponent
        }
    }

    /**
     * sortedBy is stable, so KPIs with equal order keep their API order.
     */
    fun mapKpiList(data: KpiList) =
        data.kpi.sortedBy { it.order }.map { kpi ->
            ComponentData {
                +TypeStringComponent("kpi")
                +IdComponent(kpi.id)
                if (kpi.isRating.toBoolean()) {
                    +InRatingComponent
                }
                +TitleComponent(kpi.name)
                +OrderComponent(kpi.order)
                +CountFloatComponent(kpi.totalAmount, kpi.totalAmountUnit)
                +InfoComponent(kpi.lastAmountUnit)

                // Date lines need settings with showKpiDates true; null settings count as false.
                if (kpiSettings?.showKpiDates == true) {
                    // A lastUpdate of 0 shows the nothing-yet text and adds no TimestampComponent.
                    if (kpi.lastUpdate == 0L) {
                        +DescriptionComponent(resultsStringProvider.getKpiNothingYetText())
                    } else {
                        +DescriptionComponent(
                            if (kpi.lastAmountUnit.length == 1) {
                                // A one-character unit is appended directly and longer units after
                                // a space. For a formatted amount "12", "%" gives "12%" and "kg"
                                // gives "12 kg". An empty unit takes the spaced branch, which
                                // leaves a trailing space.
                                kpi.lastAmount.getFormattedString().trimTrailingZero() + "${kpi.lastAmountUnit}"
                            } else {
                                kpi.lastAmount.getFormattedString().trimTrailingZero() + " ${kpi.lastAmountUnit}"
                            }
                        )
                        +TimestampComponent(kpi.lastUpdate)
                    }
                }
            }
        }

    /**
     * Connectivity is read at call time, not cached here.
     */
    fun isOnline() = networkStateProvider.isConnected
}
