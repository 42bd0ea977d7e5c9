/*
 * Gives a high title view 16 dp padding on left, top and right, none at the bottom, and a 12 dp
 * bottom margin.
 */
package com.elberex.tasks.screens.process.adapter

import android.view.ViewGroup

import com.elberex.core.dp
import com.elberex.viewdsl.views.TitleHighViewDsl

internal class FieldFileHolderClosure1x1x2(private val parent: ViewGroup) : Function1<TitleHighViewDsl, Unit> {
    override fun invoke(it: TitleHighViewDsl) {
        with(it) {
            padding(parent.dp(16F), parent.dp(16F), parent.dp(16F), 0)
            marginBottom(parent.dp(12F))
        }
    }
}
