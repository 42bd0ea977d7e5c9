package com.elberex

/**
 * The reminder engine that modules' reminder handlers attach to. Only the type is used by the
 * code in the build so far; its members come with the reminder service that drives it.
 */
class ReminderManager
