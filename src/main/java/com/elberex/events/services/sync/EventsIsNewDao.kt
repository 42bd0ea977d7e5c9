/*
 * Registers EventIsNew as the table set of a DAO provider built with the "events_is_new" name and
 * the DatabaseVersions.EventsIsNew version.
 */
package com.elberex.events.services.sync

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.events.services.EventIsNew
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class EventsIsNewDao @Inject constructor(@AppContext context: Context) :
        BaseDaoProvider(context, "events_is_new", null, DatabaseVersions.EventsIsNew) {

    /**
     * EventIsNew is the only class handed to the base provider.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(EventIsNew::class.java)
}
