package com.elberex.event.listener

import android.view.View
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.snackbar.Snackbar

/**
 * Tells the user, at the bottom of the given view, that the device has no room left for a file.
 */
class OutOfMemoryListener(private val view: View) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.OutOfMemory) {
            Snackbar.make(view, R.string.common_out_of_memory_text, Snackbar.LENGTH_LONG).show()
        }
    }
}
