/*
 * Tablet version of the learning program details screen: it inflates screen_detalization_tablet
 * and fills or hides each section as the presenter calls the show and hide overrides. The base
 * class bindView runs first. prepareHeader then sets up parallax scrolling, the flow-laid tag
 * chips and the toolbar with the company logo. Content, flags, text fit and more-about hooks do
 * nothing in this layout. The reviews tap handler is set in bindView and replaced by
 * setChangeMark, so whichever ran last decides what a tap does.
 */
package com.elberex.learningprograms.screens.details

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.setTint
import com.elberex.core.toMarkDown
import com.elberex.core.view.Alignment
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.core.visible
import com.elberex.core.gone
import com.elberex.learning_programs.R
import javax.inject.Inject

/**
 * Passes isTablet straight to the base view and keeps logoController for the toolbar logo set up
 * in prepareHeader.
 */
class TabletLearningProgramDetailsView @Inject constructor(
    private val logoController: LogoController,
    @IsTablet isTablet: Boolean
) : LearningProgramDetailsView(isTablet) {
    private val imageView: ElberexImageComponentView by bind(R.id.image)
    private val reviewsView: TextView by bind(R.id.reviews)
    /**
     * Made visible by both showAwerageScore and showReviewsCount; hideReviewsCount hides only
     * reviewsContainer, so this outer container stays visible.
     */
    private val marksAndReviewsContainer: LinearLayout by bind(R.id.marks_and_reviews_container)
    private val reviewsContainer: LinearLayout by bind(R.id.reviews_container)

    private val moreScroll: NestedScrollView by bind(R.id.more_scroll)
    private val moreTags: RecyclerView by bind(R.id.more_tags)

    private val toolbar: ElberexToolbar by bind(R.id.toolbar)
    private val moreTitle: TextView by bind(R.id.more_title)
    private val descriptionContainer: LinearLayout by bind(R.id.description_container)
    private val moreDescription: TextView by bind(R.id.more_description)
    private val moreTakeTo: TextView by bind(R.id.more_take_to)
    /**
     * Receives the same image as imageView in setImage.
     */
    private val imageHide: ElberexImageComponentView by bind(R.id.image_hide)

    private val moreRewards: TextView by bind(R.id.more_rewards)
    private val moreOffline: TextView by bind(R.id.more_offline)
    private val moreNecessary: TextView by bind(R.id.more_necessary)
    private val averageScore: TextView by bind(R.id.average_score)

    /**
     * Created on first access, which is in prepareHeader, so the presenter passed in is the one
     * held at that moment.
     */
    private val tagsAdapter by lazy {
        ChipsAdapter<LearningProgramDetailsPresenter>(presenter)
    }

    /**
     * Looked up on root only on the first call to showPlaceHolder or hidePlaceHolder, then reused.
     */
    private val skeletonProgramPlaceholder: View by lazy {
        root.findViewById<View>(R.id.skeleton_placeholder)
    }

    override fun showContent() {
        //no-op
    }

    override fun hideContent() {
        //no-op
    }

    override fun requestTextFit() {
        //no-op
    }

    override fun hideFlags() {
        //no-op
    }

    override fun showFlags() {
        //no-op
    }

    override fun getLayoutId(): Int = R.layout.screen_detalization_tablet

    override fun bindView(view: View) {
        super.bindView(view)
        // Until setChangeMark swaps this listener, a tap on the reviews text goes to
        // onReviewsClick.
        reviewsView.setOnClickListener {
            presenter.onReviewsClick()
        }
    }

    override fun prepareHeader(view: View) {
        // Parallax: the header image moves at half the scroll speed
        moreScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            imageView.translationY = (scrollY * -0.5).toFloat()
        })

        moreTags.adapter = tagsAdapter
        val flowLayoutManager = FlowLayoutManager()
        flowLayoutManager.alignment = Alignment.LEFT
        // Auto-measure lets the RecyclerView take the height of its wrapped chips, which it needs
        // inside the scroll view.
        flowLayoutManager.isAutoMeasureEnabled = true
        moreTags.layoutManager = flowLayoutManager
        // Tells RecyclerView that adapter updates do not change its own size, so it skips a
        // relayout of its parent.
        moreTags.setHasFixedSize(true)

        toolbar.setNavigationOnClickListener { presenter.back() }
        (logoController).attachToolbar(toolbar)
        logoController.showCompanyLogo()
    }

    /**
     * Writes the title both into the header text and, through setTitle, into the toolbar.
     */
    override fun setTitleHeader(title: String) {
        moreTitle.text = title
        setTitle(title)
    }


    override fun setTitle(title: String?) {
        toolbar.title = title
    }


    override fun showDescription(description: String) {
        descriptionContainer.visibility = View.VISIBLE
        moreDescription.toMarkDown(description)
    }

    override fun hideDescription() {
        descriptionContainer.visibility = View.GONE
    }

    /**
     * color is a color resource id resolved with ContextCompat; when it is null the current tint
     * is kept.
     */
    override fun showTakeTo(text: CharSequence, color: Int?) {
        moreTakeTo.visibility = View.VISIBLE
        moreTakeTo.text = text
        color?.let {
            moreTakeTo.setTint(ContextCompat.getColor(context, it))
        }
    }

    override fun hideTakeTo() {
        moreTakeTo.visibility = View.GONE
    }

    override fun showMoreAbout() {
        //no-op
    }

    override fun hideMoreAbout() {
        //no-op
    }

    override fun setImage(image: Image?, error: Int) {
        imageView.setImage(image)
        imageHide.setImage(image)
    }

    override fun showTags(tags: List<ComponentData>) {
        moreTags.visibility = View.VISIBLE
        tagsAdapter.set(tags)
    }

    override fun hideTags() {
        moreTags.visibility = View.GONE
    }

    override fun showMayEarnPoints(text: String) {
        moreRewards.visibility = View.VISIBLE
        moreRewards.text = text
    }

    override fun hideMayEarnPoints() {
        moreRewards.visibility = View.GONE
    }

    override fun showOffline() {
        moreOffline.visibility = View.VISIBLE
    }

    override fun hideOffline() {
        moreOffline.visibility = View.GONE
    }

    override fun showNecessarity() {
        moreNecessary.visibility = View.VISIBLE
    }

    override fun hideNecessarity() {
        moreNecessary.visibility = View.GONE
    }

    override fun showAwerageScore(score: String) {
        marksAndReviewsContainer.visibility = View.VISIBLE
        averageScore.visibility = View.VISIBLE
        // Every dot becomes a comma, so "4.5" is shown as "4,5".
        averageScore.text = score.replace(".", ",")
    }

    override fun showReviewsCount(reviews: Int) {
        marksAndReviewsContainer.visibility = View.VISIBLE
        reviewsContainer.visibility = View.VISIBLE
        reviewsView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // reviews is passed twice: once as the count that picks the plural form and once as the
        // value formatted into it.
        reviewsView.text = quantityString(
            context,
            R.plurals.common_review_d_ratings_text,
            reviews,
            reviews
        )
    }

    /**
     * Puts a filled star at the left of the score. No method here removes it again.
     */
    override fun setUserHasReview() {
        averageScore.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_star_small_filled,
            0,
            0,
            0
        )
    }

    /**
     * Replaces the bindView listener, so later taps call onChangeReviewClick instead of
     * onReviewsClick.
     */
    override fun setChangeMark() {
        marksAndReviewsContainer.visibility = View.VISIBLE
        reviewsContainer.visibility = View.VISIBLE
        reviewsView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        reviewsView.text = context.getText(R.string.common_review_change_your_review_button)
        // setOnClickListener also makes the view clickable again, which undoes an earlier
        // disableReviewsField.
        reviewsView.setOnClickListener {
            presenter.onChangeReviewClick()
        }
    }

    override fun hideReviewsCount() {
        reviewsContainer.visibility = View.GONE
    }

    /**
     * Colour and clickability change together, so the text looks like plain text exactly when taps
     * are ignored.
     */
    override fun disableReviewsField() {
        reviewsView.setTextColor(ContextCompat.getColor(context, R.color.highEmphasis))
        reviewsView.isClickable = false
    }

    /**
     * The links colour marks the text as tappable again.
     */
    override fun enableReviewsField() {
        reviewsView.setTextColor(ContextCompat.getColor(context, R.color.links))
        reviewsView.isClickable = true
    }

    override fun showPlaceHolder() {
        // The first call here triggers the findViewById lookup in the lazy property.
        skeletonProgramPlaceholder.visible()
    }

    override fun hidePlaceHolder() {
        skeletonProgramPlaceholder.gone()
    }

}
