package com.elberex.events.services

import com.elberex.core.events.AppEvent
import com.elberex.core.services.events.EventDto

/**
 * Событие, информирующая список о том, что позицию необходимо обновить
 * */
class EventUpdateListEvent(
    val event: EventDto,
    val refreshView: Boolean,
) : AppEvent()
