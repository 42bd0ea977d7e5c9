/*
 * Turns one page of a KPI's transaction history into display components. getTransactions fetches
 * the page through kpiApiService and returns the paging meta together with the components. The
 * first page also gets a header, built by mapHeader. Every page then gets day groups from
 * mapDateGroup, each holding the transactions mapped by mapTransactions. Settings come from the
 * "kpi" module configuration and are read lazily, on first use, through the app assembly.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PageBean
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.core.screens.kpi.dto.KpiTransactionDto
import com.elberex.core.screens.kpi.dto.KpiTransactionsList
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class KpiDetailsInteractor @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    val kpiApiService: KpiApiService,
    val networkStateProvider: NetworkStateProvider

) : Interactor() {

    companion object {
        const val header = 0
        const val date = 1
        const val action = 2
    }

    /**
     * Null when the "kpi" module or its default settings are missing. Otherwise the settings are
     * serialized with the parser's Gson and read back as KpiSettings, so the untyped defaults take
     * the typed shape.
     */
    internal val kpiSettings by lazy {
        val module = BaseApp.application.assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration("kpi")

        module?.defaultSettings?.let { defaultSettings ->
            val parser = BaseApp.application.assembly.getInstance(ModuleSettingsParser::class.java)
            parser.gson.fromJson(parser.gson.toJson(defaultSettings), KpiSettings::class.java)
        }
    }

    internal val resultsStringProvider by lazy {
        BaseApp.application.assembly.getInstance(ResultsStringProvider::class.java)
    }

    /**
     * Pass inRating as true only when the header should carry InRatingComponent.
     */
    suspend fun getTransactions(
        id: Int?,
        page: Int,
        inRating: Boolean? = null
    ): Pair<PageBean, List<ComponentData>> {
        val transactionsList = kpiApiService.transactionsList(id, page).success
        val data = ArrayList<ComponentData>()

        // Only page 1 carries the header, so later pages add nothing but day groups.
        if (page == 1) {
            data.add(mapHeader(transactionsList, inRating, id))
        }
        data.addAll(mapDateGroup(transactionsList))
        return transactionsList.meta to data
    }

    /**
     * The timestamp is added only when showKpiDates is true. Without it the sort key is null for
     * every item, and the stable sort then keeps the input order.
     */
    fun mapTransactions(data: List<KpiTransactionDto>): List<ComponentData> {
        return data.map { item ->
            ComponentData {
                +TypeStringComponent("kpi")
                +TitleComponent(item.kpiName)
                if (kpiSettings?.showKpiDates == true) {
                    +TimestampComponent(item.date)
                }
                item.comment?.let { +CommentComponent(it) }
                +CountFloatComponent(item.amount, item.unit)
            }
        }
            .sortedByDescending { (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs }
    }

    /**
     * mutableMapOf keeps insertion order, so groups appear in the order each day is first met in
     * the response; the groups themselves are not sorted.
     */
    private fun mapDateGroup(data: KpiTransactionsList): List<ComponentData> {
        val dates = mutableMapOf<Long, MutableList<KpiTransactionDto>>()
        data.transactions.forEach { item ->
            val date = timeHandler.getDay(item.date) / 1000
            dates.getOrPut(date) { mutableListOf() }.add(item)
        }

        return dates.map { (date, transactions) ->
            ComponentData {
                +TypeStringComponent("date")
                +TimestampComponent(date)
                +ListComponent(mapTransactions(transactions.sortedByDescending { it.date }))
            }
        }
    }

    private fun mapHeader(
        data: KpiTransactionsList,
        inRating: Boolean? = null,
        id: Int?
    ) = ComponentData {

        // The description comes from the rating conditions of the KPI whose id matches. It is
        // added only when an id was passed, a match exists and the conditions are non-empty.
        id?.let { idNotNull ->
            data.info.kpis.firstOrNull { it.id == idNotNull }
                .let { it?.ratingConditions }
                ?.takeIf { it.isNotEmpty() }
                ?.let { this += DescriptionComponent(it) }
        }

        // The balance title and amount appear only when settings exist and showBalanceTitle is
        // true.
        kpiSettings
            ?.takeIf { it.showBalanceTitle }
            ?.let {
                +TitleComponent(it.balanceTitle)
                +CountFloatComponent(data.totalAmount, data.info.infoString)
            }

        +TypeStringComponent("header")
        +CountFloatComponent(data.totalAmount, data.info.infoString)
        +CountComponent(
            data.totalRatingAmount.toLong(),
            resultsStringProvider.getPointsText(data.totalRatingAmount)
        )
        +TimestampComponent(data.info.lastTransactionDate)

        // A null inRating counts as false.
        if (inRating == true) {
            +InRatingComponent
        }
    }


    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }
}
