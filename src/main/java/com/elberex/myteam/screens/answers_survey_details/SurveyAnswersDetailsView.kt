/*
 * Shows the answers to a survey as pages in a ViewPager, one page per question, with a strip of
 * page indicators, left and right arrows and a full-screen image overlay. The presenter drives it:
 * showQuestions fills the indicator and pager adapters, jumps to the chosen page and reports it
 * back. Each later page change goes through onPageSelected to the presenter, which answers by
 * calling the arrow, indicator and image methods here. bindView must run before showQuestions,
 * because the pager adapter is a lateinit field created there.
 */
package com.elberex.myteam.screens.answers_survey_details

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.myteam.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView

import javax.inject.Inject

class SurveyAnswersDetailsView @Inject constructor(
        @IsTablet private val isTablet: Boolean,
        private val imageHelper: ImageHelper
) : AndroidView<SurveyAnswersDetailsPresenter>(),
        ViewPager.OnPageChangeListener {

    private val closeImage: ImageView by bind(R.id.close_image)
    private val close: ImageView by bind(R.id.close)
    private val pager: ViewPager by bind(R.id.pager)
    private val indicators: RecyclerView by bind(R.id.indicators)
    private val scrollLeft: ImageView by bind(R.id.scroll_left)
    private val scrollRight: ImageView by bind(R.id.scroll_right)
    private val photo: PhotoView by bind(R.id.photo)
    private val imageViewLayout: FrameLayout by bind(R.id.image_view_layout)
    private val emptyView: LinearLayout by bind(R.id.empty_view)

    private lateinit var adapter: QuestionPagerAdapter
    private val indicatorAdapter = IndicatorAdapter()

    /**
     * Bounds for the number of answer columns on a page.
     */
    companion object {
        private const val COLUMN_MIN = 2
        private const val COLUMN_MAX = 5
    }

    override fun getLayoutId() = R.layout.screen_survey_answers_details

    override fun bindView(view: View) {
        close.setOnClickListener { presenter.onBackPressed() }
        closeImage.setOnClickListener { presenter.onCloseImageClick() }
        if (isTablet) {
            close.setImageResource(R.drawable.ic_arrow_back)
        } else {
            close.setImageResource(R.drawable.ic_close)
        }
        // Number of columns: how many squares fit into the pager's content width
        adapter = QuestionPagerAdapter(presenter) {
            ((pager.measuredWidth - pager.paddingLeft - pager.paddingRight) /
                    pager.context.resources.getDimension(com.elberex.certification.R.dimen.certification_square_size))
                    .toInt()
                    .coerceAtLeast(COLUMN_MIN)
                    .coerceAtMost(COLUMN_MAX)
        }
        // The column lambda reads measuredWidth when it is invoked, so it depends on layout having
        // happened. For example, 1000 px of content width with 180 px squares gives 5.55, which
        // truncates to 5. With 300 px it gives 1, which is raised to 2. An unmeasured pager has
        // width 0 and also yields 2.
        pager.adapter = adapter
        indicators.adapter = indicatorAdapter
        indicators.layoutManager = LinearLayoutManager(
                view.context,
                LinearLayoutManager.HORIZONTAL,
                false
        )
        scrollLeft.setOnClickListener { presenter.onLeftClick() }
        scrollRight.setOnClickListener { presenter.onRightClick() }
    }

    override fun showed() {
        super.showed()
        // The listener is attached only while the screen is shown and removed in hided, so page
        // changes never reach the presenter while the screen is hidden.
        pager.addOnPageChangeListener(this)
    }

    override fun hided() {
        super.hided()
        pager.removeOnPageChangeListener(this)
    }

    fun showQuestions(questions: List<List<ComponentData>>, selected: Int) {
        indicatorAdapter.create(questions.size)
        adapter.showQuestion(questions)
        // The jump is not animated, so the screen opens directly on the chosen question.
        pager.setCurrentItem(selected, false)
        // The strip is only ever made visible here and never hidden, so its starting visibility
        // comes from the layout.
        if (questions.size > 1) {
            indicators.visibility = View.VISIBLE
        }
        // The presenter is told directly because ViewPager fires no page-selected callback when
        // the requested item is already current. When the page does change, it may therefore be
        // notified twice.
        presenter.onPageSelected(selected)
    }

    override fun onPageSelected(position: Int) {
        presenter.onPageSelected(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageScrollStateChanged(state: Int) = Unit

    fun scrollTo(position: Int) {
        // The animated scroll comes back to the presenter through onPageSelected while the
        // listener is attached.
        pager.setCurrentItem(position, true)
    }

    fun hideLeftArrow() {
        scrollLeft.visibility = View.GONE
    }

    fun showLeftArrow() {
        scrollLeft.visibility = View.VISIBLE
    }

    fun hideRightArrow() {
        scrollRight.visibility = View.GONE
    }

    fun showRightArrow() {
        scrollRight.visibility = View.VISIBLE
    }

    fun selectIndicators(position: Int) {
        indicatorAdapter.select(position)
        // Scrolling the strip keeps the newly selected indicator on screen.
        indicators.scrollToPosition(position)
    }

    fun showImage(image: Image) {
        val options = ImageOptions(Image.Size.ORIGIN)
        // The original-size image goes into the zoomable PhotoView before the overlay fades in.
        imageHelper.displayImage(photo, image, options, null)
        fadeIn(imageViewLayout)
    }

    fun hideImageLayout() {
        imageViewLayout.visibility = View.GONE
    }

    fun showErrorByCode(errorCode: Int) {
        // Code 5410 shows the empty view in place of the content. Any other code only posts a long
        // notification.
        if (errorCode == 5410) {
            fadeIn(emptyView)
        } else {
            Notifier.notify(root,
                    R.string.common_internet_connect_error_alert_text,
                    Notifier.Length.LONG)
        }
    }
}
