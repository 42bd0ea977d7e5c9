package com.elberex.data

/**
 * A reminder period: fires seconds after the event it is registered for, showing message (none for
 * the silent background checks).
 */
class Reminder(val seconds: Long, val message: String?)
