package com.elberex.core.screens.material_list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.TextView

/**
 * Puts the text a broadcast carries (EXTRA_TEXT) into the list's stub text view.
 */
class ChangeStubTextReceiver(private val stubText: TextView?) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        stubText?.text = intent.getStringExtra(Intent.EXTRA_TEXT)
    }
}
