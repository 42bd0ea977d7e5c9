/*
 * Hides the given view while the adapter's list is empty and shows it again once the list has
 * items, by wiring those two visibility changes into an EmptyDataObserver.
 */
package com.elberex.attestation.views

import android.view.View

import com.elberex.screens.android.screen.list.EmptyDataObserver
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.OnEmptyListener

class HideOnEmptyDataObserver(adapter: ListAdapter<*, *, *>, view: View) :
    EmptyDataObserver(adapter, object : OnEmptyListener {
        override fun onEmpty() {
            view.visibility = View.GONE
        }

        override fun onNotEmpty() {
            view.visibility = View.VISIBLE
        }

    })
