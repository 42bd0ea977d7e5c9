package com.elberex.events.screens.details

/**
 * An error the server answered for an event (join, leave, load), carrying its code (9000-9003 and
 * others) for the message shown.
 */
class EventException(val code: Int) : Exception("Event error $code")
