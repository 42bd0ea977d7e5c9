/*
 * Singleton DaoExtender keyed by Int for EventIsNew records over EventsIsNewDao; its constructor
 * may throw SQLException.
 */
package com.elberex.events.services

import com.elberex.events.services.sync.EventsIsNewDao
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsIsNewProvider @Inject @Throws(SQLException::class) constructor(dao: EventsIsNewDao) :
    DaoExtender<Int, EventIsNew>(dao, EventIsNew::class.java)
