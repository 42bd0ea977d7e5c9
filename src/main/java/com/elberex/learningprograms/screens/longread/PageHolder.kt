/*
 * Displays one longread page as a nested list inside a parent RecyclerView, with a tag header, a
 * markdown body and an info/button footer joined by a MergeAdapter. refreshState fills the three
 * adapters from the bound ComponentData and keeps the skeleton shown until a description is
 * present. Once a description is rendered, a scroll listener reports reading progress outward as a
 * ProgressComponent with the argument "scroll". Image clicks and inner component clicks are
 * forwarded to the outer listener.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.MergeAdapter
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.core.view.ElberexMarkdownAdapter
import com.elberex.core.view.layoutmanagers.FooterLinearLayoutManager
import com.elberex.core.visible
import com.elberex.learning_programs.R
import io.noties.markwon.recycler.MarkwonAdapter
import kotlin.math.min

class PageHolder(
    view: View,
    private val clickListener: OnComponentClickListener
) :
    ComponentHolder(view), ElberexMarkdownAdapter.OnImageClickListener, OnComponentClickListener {

    /**
     * Both views are looked up lazily, but init reads content, so the content lookup happens
     * during construction.
     */
    private val content: RecyclerView by lazy { view.createContent() }
    private val skeletonView: View by lazy { view.createSkeletonView() }
    private val titleAdapter = LongreadAdapter(this)
    private val markdownAdapter: MarkwonAdapter = ElberexMarkdownAdapter(this)
    private val buttonAdapter = LongreadAdapter(this)

    // Reports reading progress once this page is fully visible in the parent list
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Takes the last attached child of the inner list and gives up when the list has no
            // children.
            val child = recyclerView.getChildAt(recyclerView.childCount - 1) ?: return
            // Reading the end of the merged adapter counts as fully read, whatever the pixel
            // offset says.
            val isLastPosition = recyclerView.layoutManager?.getPosition(child) == adapter.itemCount - 1
            val lastPosition =
                ((itemView.parent as? RecyclerView)?.layoutManager as? LinearLayoutManager)
                    ?.findLastCompletelyVisibleItemPosition() ?: return
            // Progress is only reported while this page is the last completely visible item of the
            // parent list, so partly visible pages report nothing.
            if (lastPosition == absoluteAdapterPosition) {
                val progress = if (isLastPosition) 100F else {
                    val scrollRange = recyclerView.computeVerticalScrollRange()
                    val scrollExtent = recyclerView.computeVerticalScrollExtent()
                    // The offset includes the visible extent, so it measures the bottom edge:
                    // range 2000, extent 500 and offset 700 give (700 + 500) / 2000 * 100 = 60.
                    val scrollOffset = recyclerView.computeVerticalScrollOffset() + scrollExtent
                    scrollOffset.toFloat() / scrollRange.toFloat() * 100.0F
                }
                actualData?.let {
                    // min caps the value at 100 in case the computed ratio overshoots.
                    it += ProgressComponent(min(progress, 100F), 100F)
                    clickListener.onComponentClick(it, "scroll")
                }
            }
        }
    }

    /**
     * Stable ids are isolated per sub-adapter, while view types are shared, so the two
     * LongreadAdapter instances reuse each other's view types.
     */
    private val adapter = MergeAdapter(
        MergeAdapter.Config.Builder()
            .setStableIdMode(MergeAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
            .setIsolateViewTypes(false)
            .build(),
        titleAdapter,
        markdownAdapter,
        buttonAdapter
    )

    private val markdownFormatter: MarkdownFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(
            MarkdownFormatter::class.java
        )
    }

    init {
        content.adapter = adapter
        content.layoutManager = FooterLinearLayoutManager(itemView.context)
    }

    private fun View.createContent(): RecyclerView {
        return findViewById(android.R.id.content)
    }

    private fun View.createSkeletonView(): View {
        return findViewById(R.id.skeleton_placeholder)
    }

    override fun refreshState(actualData: ComponentData) {
        // Detached first so no progress is reported while the adapters are being refilled; it is
        // attached again only when a description arrives.
        content.removeOnScrollListener(scrollListener)
        if (actualData.data[DescriptionComponent::class.java] is DescriptionComponent) {
            skeletonView.gone()
        } else {
            skeletonView.visible()
        }
        titleAdapter.setItems(listOf(ComponentData {
            +(actualData.data[TagComponent::class.java] as? TagComponent)
        }))
        buttonAdapter.setItems(listOf(ComponentData {
            +(actualData.data[InfoComponent::class.java] as? InfoComponent)
            +(actualData.data[ButtonComponent::class.java] as? ButtonComponent)
        }))
        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
            markdownAdapter.setMarkdown(markdownFormatter.getMarkdown(), it.description)
            markdownAdapter.notifyDataSetChanged()
            // Posting waits until the new markdown has been laid out, so the scroll range is
            // current before the first report is made.
            itemView.post {
                content.addOnScrollListener(scrollListener)
                scrollListener.onScrollStateChanged(content, content.scrollState)
            }
        }
    }

    override fun onImageClick(url: String) {
        clickListener.onComponentClick(ComponentData { +ImageComponent(Image(url)) }, "image_click")
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The whole bound data is forwarded instead of the clicked item, and the call throws if
        // the holder has not been bound yet.
        clickListener.onComponentClick(actualData!!, argument)
    }

    fun onHolderVisible() {
        // Triggers a progress report as if scrolling had just stopped, for example when the page
        // comes into view.
        scrollListener.onScrollStateChanged(content, RecyclerView.SCROLL_STATE_IDLE)
    }
}
