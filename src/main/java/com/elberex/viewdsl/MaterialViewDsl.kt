/*
 * Entry points for describing material item views with the DSL. materialItem runs the
 * configuration block on a new MaterialContainerViewDsl, then builds it against the parent and
 * returns the result as a ViewGroup. Each ViewGroupDsl extension creates a fresh container DSL and
 * passes it, with its block, to initView, so nested blocks describe child containers. Every block
 * defaults to empty.
 */
package com.elberex.viewdsl

import android.view.ViewGroup
import com.elberex.viewdsl.containers.AnswerContainerViewDsl
import com.elberex.viewdsl.containers.AnswerFileContainerViewDsl
import com.elberex.viewdsl.containers.DateViewGroupDsl
import com.elberex.viewdsl.containers.HeaderContainerDsl
import com.elberex.viewdsl.containers.HorizontaContainerDsl
import com.elberex.viewdsl.containers.MaterialContainerViewDsl
import com.elberex.viewdsl.containers.TitleBadgeDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

fun materialItem(parent: ViewGroup, init: MaterialContainerViewDsl.() -> Unit): ViewGroup {
    val dsl = MaterialContainerViewDsl()
    // The block runs before building so its settings are in place when the view is created.
    dsl.init()
    // The cast throws ClassCastException if the built view is not a ViewGroup.
    return dsl.buildWithAttrs(parent) as ViewGroup
}


fun ViewGroupDsl.horizontalView(init: HorizontaContainerDsl.() -> Unit = {}) {
    initView(HorizontaContainerDsl(),init)
}

fun ViewGroupDsl.materialView(init: MaterialContainerViewDsl.() -> Unit = {}) {
    initView(MaterialContainerViewDsl(),init)
}

fun ViewGroupDsl.answerFileView(dsl: AnswerFileContainerViewDsl.() -> Unit = {}) {
    initView(AnswerFileContainerViewDsl(),dsl)
}

fun ViewGroupDsl.statusWithIndicator(init: StatusWithIndicatorGroupDsl.() -> Unit = {}) {
    initView(StatusWithIndicatorGroupDsl(),init)
}

fun ViewGroupDsl.dateView(init: DateViewGroupDsl.() -> Unit = {}) {
    initView(DateViewGroupDsl(),init)
}

fun ViewGroupDsl.answerView(init: AnswerContainerViewDsl.() -> Unit = {}) {
    initView(AnswerContainerViewDsl(),init)
}

fun ViewGroupDsl.titleBadge(init: TitleBadgeDsl.() -> Unit = {}) {
    initView(TitleBadgeDsl(),init)
}

fun ViewGroupDsl.headerView(init: HeaderContainerDsl.() -> Unit = {}) {
    initView(HeaderContainerDsl(),init)
}
