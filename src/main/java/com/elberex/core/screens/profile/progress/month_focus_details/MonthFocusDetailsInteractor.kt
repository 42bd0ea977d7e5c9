package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.results_widget.MonthFocusData
import com.elberex.core.view.results_widget.monthFocus
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MonthFocusDetailsInteractor @Inject constructor(
    private val apiService: MonthFocusApiService,
    val configurationManager: ConfigurationManager,
    private val linkProvider: AdaptationLinkProvider
) : Interactor() {

    private val mapper: MonthFocusWidgetDtoToComponentDataMapper by lazy {
        BaseApp.getApplication().assembly.getInstance(MonthFocusWidgetDtoToComponentDataMapper::class.java)
    }

    /**
     * The month focus widget's title and all its items, mapped as the dashboard maps them. A
     * dashboard without that widget gives no title and no items.
     */
    suspend fun getMonthFocus(): Pair<String?, List<ComponentData>> {
        val widget = apiService.getDashboard().success.widgets.firstOrNull { it.type == monthFocus }
        val items = (widget?.data as? MonthFocusData)?.map { mapper.map(it) } ?: emptyList()
        return widget?.name to items
    }

    /**
     * The item's link, with the external token added where the item asks for it.
     */
    suspend fun generateLink(url: String, withToken: Boolean): String = linkProvider.get(url, withToken)
}
