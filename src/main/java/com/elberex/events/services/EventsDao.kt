/*
 * Singleton provider for the events database, built with the application context and named events
 * at DatabaseVersions.Events, whose getTables lists EventDto as its single table class.
 */
package com.elberex.events.services

import android.content.Context

import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.services.events.EventDto
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Провайдер для всех таблиц event-подраздела
 * */
@Singleton
class EventsDao @Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(
    context, "events", null, DatabaseVersions.Events
) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(EventDto::class.java)
    }
}
