/*
 * Base list screen with a header panel above the list, filled from HeaderData; subclasses supply
 * the left and right header parts. The header starts hidden when the view is bound. It then
 * follows the list's empty state through onEmpty and onNotEmpty, and setHeaderData shows or hides
 * it again. setHeaderData picks a placeholder icon from materialType and fills the title, image,
 * parts, date and deadline. setData here only stops the pull-to-refresh spinner.
 */
package com.elberex.myteam.screens.scrollable_header

import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.screens.ScrollableHeaderViewInterface
import com.elberex.myteam.widgets.PartDescription
import com.elberex.myteam.widgets.TeamDetailsView
import com.elberex.myteam.widgets.TeamDetailsView.Part
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter

abstract class ScrollableHeaderView<HEADER_DATA, ADAPTER : ListAdapter<*, *, *>, PRESENTER : ListPresenter<*, *, *, *>, CATEGORY, ITEM> :
    ElberexListView<PRESENTER, ADAPTER>(), ScrollableHeaderViewInterface {
    private var scrollOffset = 0

    /**
     * Looked up lazily in root, so it must not be touched before the layout has been inflated and
     * bound.
     */
    private val headerView by lazy { root.findViewById<TeamDetailsView>(R.id.scrollable_header) }
    private val contentIconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    override fun useFixedSize(): Boolean = true

    override fun bindView(view: View) {
        super.bindView(view)
        // Kept hidden until onNotEmpty or setHeaderData shows it, so an unloaded screen shows no
        // header.
        headerView.visibility = View.GONE
    }

    override fun getLayoutId(): Int = R.layout.screen_scrollable_header

    override fun onEmpty() {
        super.onEmpty()
        headerView.visibility = View.GONE
    }

    /**
     * Shows the header whenever the list has items, even if setHeaderData has not yet been called.
     */
    override fun onNotEmpty() {
        super.onNotEmpty()
        headerView.visibility = View.VISIBLE
    }

    override fun setHeaderData(data: HeaderData?, materialType: String) {
        // A null header hides the panel and skips all other updates, so earlier contents stay in
        // the view.
        data ?: run {
            headerView.visibility = View.GONE
            return
        }

        // For any materialType not listed here, the placeholder is left unchanged;
        // "learning_programs" uses a fixed drawable rather than one from the icon provider.
        when (materialType) {
            "interviews" -> headerView.setImagePlaceHolder(
                ContextCompat.getDrawable(
                    context,
                    contentIconProvider.getIconSecondary("interviews")
                )
            )
            "events" -> headerView.setImagePlaceHolder(
                ContextCompat.getDrawable(
                    context,
                    contentIconProvider.getIconSecondary("events")
                )
            )
            "tests" -> headerView.setImagePlaceHolder(
                ContextCompat.getDrawable(
                    context,
                    contentIconProvider.getIconSecondary("tests")
                )
            )
            "learning_programs" -> headerView.setImagePlaceHolder(
                ContextCompat.getDrawable(context, R.drawable.ic_stub_material_component)
            )
        }

        // Image visibility depends only on whether attr is present, independent of isShowingImage
        // below.
        if (data.attr == null)
            headerView.hideImage()
        else
            headerView.showImage()

        // The center part is set only when no image is shown; when an image is shown, the center
        // part is not touched.
        if (data.isShowingImage) {
            headerView.setIcon(data.image)
        } else {
            headerView.setEmptyImage()
            headerView.setPart(Part.CENTER, centerPartDescription(data))
        }

        headerView.setPart(Part.RIGHT, rightPartDescription(data))

        headerView.setPart(Part.LEFT, leftPartDescription(data, materialType))

        headerView.setTitle(data.name)
        // The title, date and visibility are always refreshed, but the deadline is written only
        // when it is non-null.
        if (data.date == null) headerView.hideDate()
        else headerView.showDate(data.date)
        headerView.visibility = View.VISIBLE
        data.deadline?.let {
            headerView.setDeadline(it)
        }
    }

    /**
     * Ignores the map; only ends a running refresh.
     */
    override fun setData(map: Map<Int, MutableList<Any>>) {
        refreshLayout?.isRefreshing = false
    }

    fun hideAttempts() {
        headerView.hideRight()
    }

    fun hideScores() {
        headerView.hideLeft()
    }

    fun showMaterialDate(date: String) {
        headerView.showMaterialDate(date)
    }

    /**
     * The center part takes its value from data.center and uses a fixed localized time label.
     */
    private fun centerPartDescription(data: HeaderData): PartDescription {
        return PartDescription(
            data.center,
            context.getString(R.string.myteam_time_text),
            0
        )
    }

    protected abstract fun leftPartDescription(
        data: HeaderData,
        materialType: String
    ): PartDescription

    protected abstract fun rightPartDescription(data: HeaderData): PartDescription
}
