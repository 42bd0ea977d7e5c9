/*
 * Wraps a caller-supplied factory so that any view built in code can take part in the DSL tree.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup

import com.elberex.viewdsl.ViewDsl

class CustomViewDsl(private val viewProvider: (ViewGroup) -> View) : ViewDsl() {

    override fun build(parent: ViewGroup): View {
        return viewProvider(parent)
    }
}
