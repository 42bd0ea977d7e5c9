/*
 * Retrofit call that fetches the reminder notification configuration.
 */
package com.elberex.reminder.network

import retrofit2.http.GET

interface ReminderRetrofitInterface {

    @GET("notifications/config")
    suspend fun getNotificationsConfig(): ReminderResponse
}
