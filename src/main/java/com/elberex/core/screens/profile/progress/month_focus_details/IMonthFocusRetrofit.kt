package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import retrofit2.http.GET

/**
 * The dashboard, whose month focus widget the details screen lists whole.
 */
interface IMonthFocusRetrofit {

    @GET("dashboard")
    suspend fun getDashboard(): BaseElberexBean<ProfileWidgets, Any?>
}
