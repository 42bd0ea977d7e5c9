/*
 * Wraps the dashboard request so its answer passes through the error checker before the caller
 * sees it. The base class builds the Retrofit service from getServiceClass and from the Gson set
 * up in createGson, which adds the widget deserializers.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.ProfileWidgets
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetDataDeserializer
import com.elberex.core.view.results_widget.WidgetDeserializer
import com.google.gson.GsonBuilder
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * Reads the dashboard's widgets with the same deserializers as the dashboard screen, so the month
 * focus widget's data comes as MonthFocusData.
 */
class MonthFocusApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IMonthFocusRetrofit>(baseUrl, okHttpClient, eventBus) {

    /**
     * Built on the same event bus that the base service was given.
     */
    private val errorChecker = ErrorChecker(eventBus)

    override fun getServiceClass() = IMonthFocusRetrofit::class.java

    override fun createGson(): GsonBuilder {
        // Starts from the base builder so its settings stay, then adds the two widget adapters.
        // The lambdas give each deserializer the service's gson when it runs, not when the adapter
        // is registered.
        return super.createGson()
            .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { gson })
            .registerTypeAdapter(Widget::class.java, WidgetDeserializer { gson })
    }

    /**
     * The answer is returned unchanged, and checkError runs on it before the caller gets it.
     */
    suspend fun getDashboard(): BaseElberexBean<ProfileWidgets, Any?> =
        retrofitService.getDashboard().apply { errorChecker.checkError(this) }
}
