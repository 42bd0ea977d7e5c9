/*
 * Debounces SearchView typing: each new trimmed query starts a coroutine on the main dispatcher
 * that waits timeout milliseconds and calls onQueryDebounce only if no newer query replaced it
 * meanwhile. Submits are consumed with no action.
 */
package com.elberex.core.view

import androidx.appcompat.widget.SearchView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

abstract class DebouncedQueryTextListener(
    val timeout: Long = 1000L,
) : SearchView.OnQueryTextListener, CoroutineScope {

    private var searchFor: String = ""

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun onQueryTextSubmit(query: String): Boolean = true

    override fun onQueryTextChange(newText: String): Boolean {

        val searchText = newText.trim()

        // Edits that only change surrounding whitespace start no new timer.
        if (searchText == searchFor) {
            return true
        }

        searchFor = searchText

        launch {
            delay(timeout)

            // A newer query has taken over, so this wait ends silently.
            if (searchText != searchFor) {
                return@launch
            }

            onQueryDebounce(searchText)
        }

        return true
    }

    abstract fun onQueryDebounce(text: String)
}
