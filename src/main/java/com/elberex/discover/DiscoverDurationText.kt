package com.elberex.discover

import com.elberex.core.services.time.ElberexTimeHandler

/**
 * A video's length as minutes and seconds, e.g. 125000 ms -> "2:05". A member of the same name in
 * ElberexTimeHandler takes over from this.
 */
fun ElberexTimeHandler.getDuration(millis: Long): String = getFormattedTimeInMinutes(millis / 1000)
