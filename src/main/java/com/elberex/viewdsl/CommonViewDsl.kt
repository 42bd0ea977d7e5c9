package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.viewdsl.layouts.FrameGroupDsl
import com.elberex.viewdsl.layouts.InflatebleViewDsl
import com.elberex.viewdsl.layouts.LinearLayoutDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl
import com.elberex.viewdsl.views.TextViewDsl
import com.elberex.viewdsl.views.TitleHighViewDsl
import com.elberex.viewdsl.views.TitleTextCaptionDsl
import com.elberex.viewdsl.views.TitleTextHighViewDsl

/**
 * Builds a frame from the DSL against this parent and returns it detached, for a view holder.
 */
fun ViewGroup.frame(dsl: FrameGroupDsl.() -> Unit = {}): View {
    val frame = FrameGroupDsl()
    frame.dsl()
    return frame.buildWithAttrs(this)
}

@JvmName("frameIn")
fun frame(parent: ViewGroup, dsl: FrameGroupDsl.() -> Unit = {}): View = parent.frame(dsl)

fun ViewGroupDsl.frame(dsl: FrameGroupDsl.() -> Unit = {}) {
    initView(FrameGroupDsl(), dsl)
}

fun ViewGroupDsl.linearLayout(id: Int = View.NO_ID, orientation: Int, dsl: LinearLayoutDsl.() -> Unit = {}) {
    initView(LinearLayoutDsl(id, orientation), dsl)
}

/**
 * Large title, found by holders under id title.
 */
fun ViewGroupDsl.titleTextHigh(dsl: TitleHighViewDsl.() -> Unit = CommonViewDslTitleTextHighClosure) {
    initView(TitleHighViewDsl(null), dsl)
}

fun ViewGroupDsl.titleHigh(dsl: TitleTextHighViewDsl.() -> Unit = {}) {
    initView(TitleTextHighViewDsl(null), dsl)
}

fun ViewGroupDsl.titleCaption(dsl: TitleTextCaptionDsl.() -> Unit = {}) {
    initView(TitleTextCaptionDsl(null), dsl)
}

fun ViewGroupDsl.text(maxLines: Int = -1, dsl: TextViewDsl.() -> Unit = {}) {
    initView(TextViewDsl(null, maxLines), dsl)
}

fun ViewGroupDsl.comment(dsl: TextViewDsl.() -> Unit = {}) {
    initView(TextViewDsl(null, layoutId = R.layout.dsl_comment), dsl)
}

fun ViewGroupDsl.time(dsl: TimeViewDsl.() -> Unit = {}) {
    initView(TimeViewDsl(null), dsl)
}

/**
 * Status label; the status is NONE until the block or the holder sets one.
 */
fun ViewGroupDsl.status(block: StatusViewDsl.() -> Unit = {}) {
    initView(StatusViewDsl(null, -1, 0, com.elberex.commonresources.data.StatusMaterial.NONE), block)
}

fun ViewGroupDsl.statusText(maxLines: Int = -1, dsl: StatusTextViewDsl.() -> Unit = {}) {
    initView(StatusTextViewDsl(null, maxLines), dsl)
}

/**
 * Status dot; shows COMPLETED until the holder sets the real status.
 */
fun ViewGroupDsl.indicator(dsl: IndicatorViewDsl.() -> Unit = {}) {
    initView(IndicatorViewDsl(IndicatorComponentView.Status.COMPLETED), dsl)
}

fun ViewGroupDsl.verticalArrow(dsl: VerticalArrowViewDsl.() -> Unit = CommonViewDslVerticalArrowClosure) {
    initView(VerticalArrowViewDsl(), dsl)
}

fun ViewGroupDsl.input(dsl: EditTextDsl.() -> Unit = {}) {
    initView(EditTextDsl(), dsl)
}

fun ViewGroupDsl.line(dsl: InflatebleViewDsl.() -> Unit = {}) {
    initView(InflatebleViewDsl(R.layout.dsl_line), dsl)
}

fun ViewGroupDsl.recyclerView(dsl: InflatebleViewDsl.() -> Unit = {}) {
    initView(InflatebleViewDsl(R.layout.dsl_recycler), dsl)
}

/**
 * Download button with its progress, found by ids download_view and download_progress.
 */
fun ViewGroupDsl.downloadView(dsl: InflatebleViewDsl.() -> Unit = {}) {
    initView(InflatebleViewDsl(R.layout.dsl_download_view), dsl)
}

fun ViewGroupDsl.favoriteButton(dsl: InflatebleViewDsl.() -> Unit = {}) {
    initView(InflatebleViewDsl(R.layout.dsl_favorite_button), dsl)
}

/**
 * "New" badge over the icon, hidden until the holder shows it.
 */
fun ViewGroupDsl.iconBadge(dsl: InflatebleViewDsl.() -> Unit = {}) {
    initView(InflatebleViewDsl(R.layout.dsl_icon_badge), dsl)
}

fun ViewGroupDsl.countBadge(dsl: InflatebleViewDsl.() -> Unit = {}) {
    initView(InflatebleViewDsl(R.layout.dsl_count_badge), dsl)
}
