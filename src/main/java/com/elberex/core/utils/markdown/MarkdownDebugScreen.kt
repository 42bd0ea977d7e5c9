/*
 * Sets up a developer screen that inflates an input field and a preview, and renders the input as
 * markdown through toMarkDown on every edit.
 */
package com.elberex.core.utils.markdown

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.toMarkDown

/**
 * Developer screen: markdown typed in the field is shown below as the app renders it.
 */
class MarkdownDebugScreen : AndroidScreen() {

    override fun onCreate() {
        super.onCreate()
        setView(View.inflate(context, R.layout.screen_markdown_debug, null))

        val input: EditText = getRoot().findViewById(R.id.markdown_input)
        val preview: TextView = getRoot().findViewById(R.id.markdown_preview)

        // The preview is filled once for the text already in the field, since the watcher fires
        // only on later changes.
        preview.toMarkDown(input.text.toString())
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // A null editable renders as empty text.
                preview.toMarkDown(s?.toString().orEmpty())
            }
        })
    }
}
