/*
 * Builder functions that add leaf elements to a container. Each one creates an element, applies
 * the optional init block and registers it through initView. Nothing is returned, so calls read as
 * statements inside a container's block.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup

import com.elberex.viewdsl.layouts.CustomViewDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

fun ViewGroupDsl.radiobutton(
    init: RadioButtonDsl.() -> Unit = {}
) {
    initView(RadioButtonDsl(), init)
}

fun ViewGroupDsl.checkbox(
    init: CheckboxDsl.() -> Unit = {}
) {
    initView(CheckboxDsl(), init)
}

fun ViewGroupDsl.shadow(
    init: DividerDsl.() -> Unit = {}
) {
    initView(DividerDsl(), init)
}

/**
 * The provider runs only at build time and receives the group being built, not the outer parent.
 */
fun ViewGroupDsl.custom(
    viewProvider: (ViewGroup) -> View,
    init: CustomViewDsl.() -> Unit = {}
) {
    initView(CustomViewDsl(viewProvider), init)
}
