/*
 * Presets ShadowItemDecorator with fixed down and up shadow drawables; the default provider flags
 * no position, so every item gets a bottom shadow.
 */
package com.elberex.core.view.decorators

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R

class ElberexGroupShadowDecorator(
    context: Context,
    groupProvider: (parent: RecyclerView, currentItemPosition: Int) -> Boolean = { _, _ -> false }
) : ShadowItemDecorator(context, R.drawable.decorator_shadow_down, R.drawable.decorator_shadow_up, groupProvider)
