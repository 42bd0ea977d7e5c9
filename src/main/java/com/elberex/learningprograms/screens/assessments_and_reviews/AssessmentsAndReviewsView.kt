/*
 * Builds the ratings-and-reviews screen. It inflates the frame layout, sets up the list and
 * toolbar, and passes data from the presenter to AssessmentsAndReviewsAdapter. One
 * ScrollDownPagination, built around the presenter, is shared with the adapter, which calls it
 * when the last row is bound. resetPage rewinds that pagination and immediately asks for the next
 * load. setData replaces all rows, while addAll appends a page. On tablets the screen is
 * transparent, and a tap on the root goes back, as the toolbar arrow does.
 */
package com.elberex.learningprograms.screens.assessments_and_reviews

import android.view.View
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.api.response.FeedbackAndMeta
import com.elberex.learningprograms.screens.assessments_and_reviews.adapter.AssessmentsAndReviewsAdapter
import javax.inject.Inject

/**
 * Отображение экрана c рейтингом курса и отзывами курса
 */
class AssessmentsAndReviewsView @Inject constructor(@IsTablet val isTablet: Boolean) :
    ElberexListView<AssessmentsAndReviewsPresenter, AssessmentsAndReviewsAdapter>() {

    private val toolbar: ElberexToolbar by lazy {
        root.findViewById(R.id.toolbar)
    }

    /**
     * Lazy, so the instance given to the adapter in createAdapter is the same one that resetPage
     * later rewinds.
     */
    private val scrollDownListener: ScrollDownPagination by lazy { ScrollDownPagination(presenter) }

    override fun createAdapter(): AssessmentsAndReviewsAdapter {
        return AssessmentsAndReviewsAdapter(scrollDownListener, presenter)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_assessments_and_reviews_frame
    }

    override fun isTransparent(): Boolean {
        return isTablet
    }

    override fun bindView(view: View) {
        super.bindView(view)
        list.setHasFixedSize(false)
        // With no item animator, appended pages and full replacements appear without RecyclerView
        // animations.
        list.itemAnimator = null
        list.addItemDecoration(StubLineDecorator(context))
        toolbar.title = context.resources.getString(R.string.common_review_ratings_and_reviews_title)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Only tablets get the root click-to-go-back, matching the transparent background returned
        // by isTransparent.
        if (isTablet) {
            root.setOnClickListener { presenter.back() }
        }
    }

    fun showNoNetworkToast() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun resetPage() {
        // The reset comes before the scroll signal, so the request made right after starts
        // pagination from its initial state.
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    fun addAll(list: List<FeedbackAndMeta>) {
        adapter.addData(list)
    }

    fun setData(list: List<FeedbackAndMeta>) {
        adapter.setData(list)
    }
}
