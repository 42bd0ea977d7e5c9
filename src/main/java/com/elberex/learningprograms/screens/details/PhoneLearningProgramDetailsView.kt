/*
 * Drives the phone layout of the learning program details screen. It binds the header,
 * description, badge icons, rating and review controls and the favorite icon from the layout, and
 * sends taps to the presenter. prepareHeader attaches an app bar offset listener that fades the
 * toolbar in, slides the back and favorite icon containers apart by up to 8dp, and shows a
 * separator near full collapse. The description is rendered through toMarkDown after the next
 * layout pass, and its Boolean result, stored in isTextFit, decides whether the "more about"
 * control is shown. requestTextFit later reports that stored flag to the presenter.
 */
package com.elberex.learningprograms.screens.details

import android.graphics.Paint
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.quantityString
import com.elberex.core.setTint
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.learning_programs.R
import com.google.android.material.appbar.AppBarLayout
import javax.inject.Inject
import kotlin.math.abs

class PhoneLearningProgramDetailsView @Inject constructor(
    private val deepLinkHandler: DeepLinkHandler,
    @IsTablet isTablet: Boolean
) : LearningProgramDetailsView(isTablet) {

    /**
     * Toolbar height captured in prepareHeader; the separator appears once the remaining scroll is
     * within this many pixels of full collapse.
     */
    private var collapsedHeight: Int = 0
    /**
     * Result of the latest toMarkDown call; it stays false until a description has gone through a
     * layout pass.
     */
    private var isTextFit = false

    private val reviewsMarks: TextView by bind(R.id.reviews_marks)
    private val reviewsMarksContainer: LinearLayout by bind(R.id.reviews_marks_container)
    private val appBar: AppBarLayout by bind(R.id.appBar)
    private val toolbar: ElberexToolbar by bind(R.id.toolbar)
    private val icBackContainer: FrameLayout by bind(R.id.ic_back_container)
    private val icFavoriteContainer: FrameLayout by bind(R.id.ic_favorite_container)
    private val separatorCollapsed by bind<View>(R.id.separator_collapsed)
    private val titleView: TextView by bind(R.id.title)
    private val descriptionContainer: LinearLayout by bind(R.id.description_container)
    private val descriptionView: TextView by bind(R.id.description)
    private val takeTo: TextView by bind(R.id.take_to)
    private val moreAbout: LinearLayout by bind(R.id.more_about)
    private val containerMore: LinearLayout by bind(R.id.container_more)
    private val flags: LinearLayout by bind(R.id.flags)
    private val imageView: ElberexImageComponentView by bind(R.id.image)
    private val isRating: AppCompatImageView by bind(R.id.is_rating)
    private val isOffline: AppCompatImageView by bind(R.id.is_offline)
    private val isNecessarity: AppCompatImageView by bind(R.id.is_necessarity)
    private val marksContainer: LinearLayout by bind(R.id.marks_container)
    private val averageMark: TextView by bind(R.id.average_mark)
    private var favoriteItem: MenuItem? = null
    private val favoriteLp: ImageView by bind(R.id.favorite_lp)

    override fun getLayoutId(): Int = R.layout.screen_detalization

    override fun getPlaceHolderLayoutId(): Int = R.layout.skeleton_program_details

    /**
     * Runs the base binding first, then caches the toolbar's favorite menu item and routes taps on
     * the review text to onReviewsClick.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        val toolbarView: ElberexToolbar = view.findViewById(R.id.toolbar)
        favoriteItem = toolbarView.menu.findItem(R.id.favorite)
        reviewsMarks.setOnClickListener { presenter.onReviewsClick() }
    }

    override fun prepareHeader(view: View) {
        collapsedHeight = toolbar.height
        // Holds the last seen offset; the listener lambda captures it and updates it on every
        // callback.
        var offsetInit = 0

        appBar.addOnOffsetChangedListener { appBarLayout, offset ->
            if (appBarLayout.totalScrollRange > 0) {
                // Offset runs from 0 down to -totalScrollRange, so the shift grows linearly to
                // dpToPx(8f) at full collapse; with a range of 400, an offset of -200 and 8dp
                // equal to 16px, each container moves 8px.
                val icsOffset = abs(dpToPx(8f).toFloat() * offset / appBarLayout.totalScrollRange)
                // The toolbar becomes opaque before full collapse because the divisor is reduced
                // by twice its height; with a range of 400, a height of 56 and an offset of -200,
                // alpha is 200/288 ≈ 0.69.
                toolbar.alpha = -offset * 1f / (appBarLayout.totalScrollRange - (toolbar.height * 2))

                if (offset < offsetInit) {
                    icBackContainer.translationX = -1 * icsOffset
                    icFavoriteContainer.translationX = icsOffset
                    offsetInit = offset
                } else {
                    icBackContainer.translationX = -1 * icsOffset
                    icFavoriteContainer.translationX = icsOffset
                    offsetInit = offset
                }
            }

            // With a range of 400 and collapsedHeight 56, the separator shows once |offset|
            // reaches 344; when the range is 0 this test always holds, so the separator is
            // visible.
            if (abs(offset) >= appBarLayout.totalScrollRange - collapsedHeight) {
                separatorCollapsed.visibility = View.VISIBLE
            } else {
                separatorCollapsed.visibility = View.GONE
            }
        }

        toolbar.setNavigationOnClickListener {
            presenter.back()
        }

    }

    /**
     * Puts the same text in the large header title and in the toolbar, so the collapsed toolbar
     * shows it too.
     */
    override fun setTitleHeader(title: String) {
        titleView.text = title
        setTitle(title)
    }


    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun showDescription(description: String) {
        descriptionContainer.visibility = View.VISIBLE
        // Rendering waits for the next global layout, when descriptionView has been measured, and
        // the listener removes itself first so each showDescription call renders only once.
        descriptionView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    descriptionView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    isTextFit = descriptionView.toMarkDown(
                        description
                    )
                    // A false result leaves the "more about" visibility unchanged rather than
                    // hiding it.
                    if (isTextFit) {
                        showMoreAbout()
                    }
                }
            })

        descriptionView.setScroller(object : Scroller(activity) {
            override fun computeScrollOffset(): Boolean {
                return true
            }
        })
    }

    /**
     * Reports the cached flag, so a call made before the description's layout pass sends false.
     */
    override fun requestTextFit() {
        presenter.invalidateMoreOption(isTextFit)
    }

    override fun hideDescription() {
        descriptionContainer.visibility = View.GONE
    }

    override fun showTakeTo(text: CharSequence, @ColorRes backgroundColorRes: Int?) {
        takeTo.visibility = View.VISIBLE
        takeTo.text = text
        // A null color keeps whatever tint takeTo already has.
        backgroundColorRes?.let {
            takeTo.setTint(ContextCompat.getColor(context, it))
        }
    }

    override fun hideTakeTo() {
        takeTo.visibility = View.GONE
    }

    /**
     * The click listener is attached only while the block is visible, and hideMoreAbout detaches
     * it again.
     */
    override fun showMoreAbout() {
        moreAbout.visibility = View.VISIBLE
        containerMore.setOnClickListener {
            presenter.showAllDescription()
        }
    }

    override fun hideMoreAbout() {
        moreAbout.visibility = View.GONE
        containerMore.setOnClickListener(null)
    }

    override fun showFlags() {
        flags.visibility = View.VISIBLE
    }

    override fun hideFlags() {
        flags.visibility = View.GONE
    }

    override fun setImage(image: Image?, placeholderId: Int) {
        imageView.setImage(image)
    }

    override fun showMayEarnPoints(text: String) {
        isRating.visibility = View.VISIBLE
    }

    override fun hideMayEarnPoints() {
        isRating.visibility = View.GONE
    }

    override fun showOffline() {
        isOffline.visibility = View.VISIBLE
    }

    override fun hideOffline() {
        isOffline.visibility = View.GONE
    }

    override fun showNecessarity() {
        isNecessarity.visibility = View.VISIBLE
    }

    override fun hideNecessarity() {
        isNecessarity.visibility = View.GONE
    }

    override fun showTags(list: List<ComponentData>) {
    }

    override fun hideTags() {
    }

    /**
     * Every dot becomes a comma, so "4.5" is shown as "4,5".
     */
    override fun showAwerageScore(score: String) {
        marksContainer.visibility = View.VISIBLE
        averageMark.visibility = View.VISIBLE
        averageMark.text = score.replace(".", ",")
    }

    override fun showReviewsCount(reviews: Int) {
        marksContainer.visibility = View.VISIBLE
        reviewsMarksContainer.visibility = View.VISIBLE
        // Assigning the flag replaces any other paint flags on the view instead of adding to them.
        reviewsMarks.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The count picks the plural form and also fills the format, so 3 reviews uses the plural
        // rule for 3 with 3 inserted.
        reviewsMarks.text = context.quantityString(R.plurals.common_review_d_ratings_text, reviews, reviews)
    }

    override fun setUserHasReview() {
        averageMark.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_small_filled, 0, 0, 0)
    }

    /**
     * Replaces the listener set in bindView, so later taps on the review text call
     * onChangeReviewClick instead of onReviewsClick.
     */
    override fun setChangeMark() {
        marksContainer.visibility = View.VISIBLE
        reviewsMarksContainer.visibility = View.VISIBLE
        reviewsMarks.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        reviewsMarks.text = context.getText(R.string.common_review_change_your_review_button)
        reviewsMarks.setOnClickListener { presenter.onChangeReviewClick() }
    }

    /**
     * Only the review row is hidden; marksContainer and the average score stay visible.
     */
    override fun hideReviewsCount() {
        reviewsMarksContainer.visibility = View.GONE

    }

    /**
     * The color change and the click state are switched together with enableReviewsField, so the
     * text looks inactive exactly when taps are ignored.
     */
    override fun disableReviewsField() {
        reviewsMarks.setTextColor(ContextCompat.getColor(context, R.color.highEmphasis))
        reviewsMarks.isClickable = false
    }

    override fun enableReviewsField() {
        reviewsMarks.setTextColor(ContextCompat.getColor(context, R.color.links))
        reviewsMarks.isClickable = true
    }

    /**
     * Hiding the app bar hides the header together with all the details inside it.
     */
    override fun hideContent() {
        appBar.visibility = View.GONE
    }

    override fun showContent() {
        appBar.visibility = View.VISIBLE
    }


    /**
     * Updates the bookmark icon in the layout before the base class handles its own favorite
     * state.
     */
    override fun setIsFavoriteActive() {
        favoriteLp.setImageDrawable(tint(R.drawable.ic_bookmark_active, R.color.favoriteActive))
        super.setIsFavoriteActive()
    }

    override fun setIsFavoriteInactive() {
        favoriteLp.setImageDrawable(tint(R.drawable.ic_bookmark, R.color.navBarElement))
        super.setIsFavoriteInactive()
    }


}
