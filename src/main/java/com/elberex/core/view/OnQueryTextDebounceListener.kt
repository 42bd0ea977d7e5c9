/*
 * Adapts a SearchView listener: submits go straight to the delegate, and text changes are
 * forwarded only from onQueryDebounce, the hook of the debouncing base class built with 500.
 */
package com.elberex.core.view

import androidx.appcompat.widget.SearchView

class OnQueryTextDebounceListener(private val delegate: SearchView.OnQueryTextListener) :
    DebouncedQueryTextListener(500) {
    override fun onQueryTextSubmit(query: String): Boolean {
        return delegate.onQueryTextSubmit(query)
    }

    /**
     * The delegate's Boolean result is dropped.
     */
    public override fun onQueryDebounce(text: String) {
        delegate.onQueryTextChange(text)
    }
}
