/*
 * Shows a star rating with an optional review and sends every edit to EditRatingPresenter, which
 * then updates the display through the public setters. The text watcher and the rating listener
 * both report the current stars and the current review text together, so the presenter always gets
 * the full state and not just the field that changed. The mark button submits and the close button
 * leaves, and each then hides the keyboard. On tablets the screen is transparent, and a tap on its
 * root also leaves.
 */
package com.elberex.learningprograms.screens.edit_rating

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout

import com.elberex.core.bind
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.base.AndroidView

import javax.inject.Inject

class EditRatingView @Inject constructor(@IsTablet val isTablet: Boolean) : AndroidView<EditRatingPresenter>() {

    private val reviewInput: AppCompatEditText by bind(R.id.review_input)
    private val ratingBar: RatingBar by bind(R.id.rating_bar)
    private val closeButton: ImageView by bind(R.id.close_button)
    private val markButton: ElberexButtonView by bind(R.id.mark_button)
    private val markText: TextView by bind(R.id.mark_text)
    private val whoSeeText: TextView by bind(R.id.who_see_text)
    private val descriptionText: TextView by bind(R.id.description_text)
    private val whoSeeContainer: ConstraintLayout by bind(R.id.who_see_container)

    override fun getLayoutId(): Int = R.layout.screen_edit_rating

    /**
     * On tablets the screen is transparent and bindView adds a root click handler, so the previous
     * screen shows through and tapping the backdrop closes this one.
     */
    override fun isTransparent(): Boolean = isTablet

    override fun bindView(view: View) {

        reviewInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.onMarkOrCommentChanged(ratingBar.rating, reviewInput.text.toString())
            }
        })

        // The fromUser flag is ignored, so rating changes made through setRating are reported the
        // same way as touches.
        ratingBar.setOnRatingBarChangeListener { _: RatingBar, rating: Float, _: Boolean ->
            presenter.onMarkOrCommentChanged(rating, reviewInput.text.toString())
        }
        closeButton.setOnClickListener {
            presenter.back()
            hideKeyboard()
        }
        markButton.setOnClickListener {
            // The rating is truncated, not rounded: 4.5 stars is sent as 4.
            presenter.onMarkClick(ratingBar.rating.toInt(), reviewInput.text.toString())
            hideKeyboard()
        }
        if (isTablet) {
            root.setOnClickListener {
                presenter.back()
            }
        }
    }

    fun setRating(rating: Float) {
        ratingBar.rating = rating
    }

    fun setMarkText(text: String) {
        markText.text = text
    }

    fun setCommentText(text: String) {
        // Setting the text fires the text watcher, so the presenter is called back with the new
        // comment.
        reviewInput.setText(text)
    }

    fun showToastConnectToInternetForLeaveReview() {
        Notifier.notify(
            root = root,
            text = context.getString(R.string.common_review_connect_to_internet_to_leave_review_text),
            length = Notifier.Length.LONG
        )
    }

    fun setWhoSeeText(text: String) {
        whoSeeText.text = text
    }

    /**
     * The description, the input and the who-can-see container are toggled together, so the review
     * area is either fully shown or fully gone.
     */
    fun hideCommentField() {
        descriptionText.visibility = View.GONE
        reviewInput.visibility = View.GONE
        whoSeeContainer.visibility = View.GONE
    }

    fun showCommentField() {
        descriptionText.visibility = View.VISIBLE
        reviewInput.visibility = View.VISIBLE
        whoSeeContainer.visibility = View.VISIBLE
    }

    fun disableMarkButton() {
        markButton.isEnabled = false
    }

    fun enableMarkButton() {
        markButton.isEnabled = true
    }

    fun showNoNetworkToast() {
        Notifier.notify(
            root = root,
            text = R.string.common_internet_connect_error_alert_text,
            length = Notifier.Length.LONG
        )
    }
}
