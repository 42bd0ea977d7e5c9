package com.elberex.viewdsl

import com.elberex.viewdsl.layouts.ViewGroupDsl

/**
 * Material picture with rounded corners, found by holders under id image.
 */
fun ViewGroupDsl.materialIcon(dsl: ElberexImageViewDsl.() -> Unit = {}) {
    initView(ElberexImageViewDsl(), dsl)
}

fun ViewGroupDsl.materialIconSquare(dsl: ElberexImageViewDsl.() -> Unit = {}) {
    initView(ElberexImageViewDsl().apply { square() }, dsl)
}

/**
 * Smaller picture of an attached file or its add-file placeholder.
 */
fun ViewGroupDsl.materialIconFile(dsl: ElberexImageFileViewDsl.() -> Unit = {}) {
    initView(ElberexImageFileViewDsl(), dsl)
}
