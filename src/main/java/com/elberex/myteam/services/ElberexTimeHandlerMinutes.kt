package com.elberex.myteam.services

import com.elberex.core.services.time.ElberexTimeHandler
import java.util.Locale

/**
 * A duration in seconds as minutes and seconds, e.g. 125 -> "2:05".
 */
fun ElberexTimeHandler.getFormattedTimeInMinutes(seconds: Long): String =
    String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
