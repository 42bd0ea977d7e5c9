package com.elberex.data

/**
 * Something reminders are counted from: its type and the id of the object it is about.
 */
open class Event(val type: Int = 0, val objectId: Int = 0)
