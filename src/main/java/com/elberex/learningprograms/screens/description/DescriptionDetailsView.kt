/*
 * Renders the description bottom sheet as a transparent sheet. Its show and hide methods toggle
 * the visibility of bound widgets and fill in their text, as the presenter directs. Tags go
 * through a chips adapter that bindView attaches together with a left-aligned flow layout manager.
 * The reviews row is shared: showReviewsCount and setChangeMark both write to the same text view
 * and replace its click listener, so whichever runs last decides whether a tap opens the reviews
 * or the edit screen.
 */
package com.elberex.learningprograms.screens.description

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.quantityString
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.Alignment
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R

import javax.inject.Inject

class DescriptionDetailsView @Inject constructor(
        val deepLinkHandler: DeepLinkHandler
) : BottomSheetView<DescriptionDetailsPresenter>() {

    /**
     * Built lazily, on first access in bindView, with the presenter as its chip listener.
     */
    private val tagsAdapter: ChipsAdapter<DescriptionDetailsPresenter> by lazy {
        ChipsAdapter(presenter)
    }
    private val moreTags by bind<RecyclerView>(R.id.more_tags)
    private val descriptionContainer by bind<LinearLayout>(R.id.description_container)
    private val moreDescription by bind<TextView>(R.id.more_description)
    private val moreTakeTo by bind<TextView>(R.id.more_take_to)
    private val moreTitle by bind<TextView>(R.id.more_title)
    private val moreRewards by bind<TextView>(R.id.more_rewards)
    private val moreOffline by bind<TextView>(R.id.more_offline)
    private val moreNecessary by bind<TextView>(R.id.more_necessary)
    private val marksAndReviewsContainer by bind<LinearLayout>(R.id.marks_and_reviews_container)
    private val averageScore by bind<TextView>(R.id.average_score)
    private val reviewsContainer by bind<LinearLayout>(R.id.reviews_container)
    private val reviewsView by bind<TextView>(R.id.reviews)


    override fun bindView(view: View) {
        moreTags.adapter = tagsAdapter
        // Alignment and auto-measure are set before any tags arrive. Auto-measure lets the
        // RecyclerView measure itself from its children.
        moreTags.layoutManager = FlowLayoutManager().apply {
            alignment = Alignment.LEFT
            isAutoMeasureEnabled = true
        }

    }

    @LayoutRes
    override fun getLayoutId() = R.layout.screen_description

    override fun isTransparent() = true

    fun showTags(list: List<ComponentData>) {
        moreTags.visibility = View.VISIBLE
        tagsAdapter.set(list)
    }

    fun hideTags() {
        moreTags.visibility = View.GONE
    }

    fun showDescription(description: String) {
        descriptionContainer.visibility = View.VISIBLE
        // The lambda given to toMarkDown calls presenter.back(), so the screen goes back whenever
        // toMarkDown invokes it.
        moreDescription.toMarkDown(description) { presenter.back() }
    }

    fun hideDescription() {
        descriptionContainer.visibility = View.GONE
    }

    fun showTakeTo(text: String) {
        moreTakeTo.visibility = View.VISIBLE
        moreTakeTo.text = text
    }

    fun hideTakeTo() {
        moreTakeTo.visibility = View.GONE
    }

    fun setTitleHeader() {
        moreTitle.text = context.getText(R.string.lj_about_journey_title_text)
    }

    fun showMayEarnPoints(text: String) {
        moreRewards.visibility = View.VISIBLE
        moreRewards.text = text
    }

    fun hideMayEarnPoints() {
        moreRewards.visibility = View.GONE
    }

    fun showOffline() {
        moreOffline.visibility = View.VISIBLE
    }

    fun hideOffline() {
        moreOffline.visibility = View.GONE
    }

    fun showNecessarity() {
        moreNecessary.visibility = View.VISIBLE
    }

    fun hideNecessarity() {
        moreNecessary.visibility = View.GONE
    }

    fun showAwerageScore(score: String) {
        marksAndReviewsContainer.visibility = View.VISIBLE
        averageScore.visibility = View.VISIBLE
        // Every dot becomes a comma; for example, "4.5" is shown as "4,5".
        averageScore.text = score.replace(".", ",")
    }

    fun showReviewsCount(reviews: Int) {
        marksAndReviewsContainer.visibility = View.VISIBLE
        reviewsContainer.visibility = View.VISIBLE
        // paintFlags is assigned, not combined, so only the underline flag remains on this text
        // view.
        reviewsView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The count is both the plural selector and the format argument; for example, 3 picks the
        // plural form for 3 and fills it with 3.
        reviewsView.text = context.quantityString(R.plurals.common_review_d_ratings_text,
                reviews,
                reviews)
        // Setting a listener makes the view clickable again, so disableReviewsField has to run
        // after this to block taps.
        reviewsView.setOnClickListener { presenter.onReviewsClick() }
    }

    fun setUserHasReview() {
        averageScore.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
    }

    fun setChangeMark() {
        marksAndReviewsContainer.visibility = View.VISIBLE
        reviewsContainer.visibility = View.VISIBLE
        reviewsView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // This replaces both the count text and the reviews tap target with the change-mark
        // action.
        reviewsView.text = context.getText(R.string.common_review_change_your_review_button)
        reviewsView.setOnClickListener { presenter.onChangeMarkClick() }
    }

    fun hideReviewsCount() {
        reviewsContainer.visibility = View.GONE
    }

    fun disableReviewsField() {
        reviewsView.setTextColor(ContextCompat.getColor(context, R.color.highEmphasis))
        // Pairs with enableReviewsField, which switches the colour and clickability back together.
        reviewsView.isClickable = false
    }

    fun enableReviewsField() {
        reviewsView.setTextColor(ContextCompat.getColor(context, R.color.links))
        reviewsView.isClickable = true
    }

    fun showNoInternetWarning() {
        // Shows the warning as a long notification on the root view.
        Notifier.notify(root, R.string.common_review_connect_to_internet_see_reviews_error, Notifier.Length.LONG)
    }

}
