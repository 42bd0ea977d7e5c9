/*
 * Renders a reward's details in a bottom sheet and lets the user award, warn or revoke it. A
 * presenter drives everything by calling the show, hide and set methods, and the view reports
 * actions back to it. A tap on the action button dismisses the keyboard and then calls
 * presenter.onRewardActionClick. A revoke is confirmed through a snackbar with an undo action.
 * Server errors are turned into long notifications, and the limit-exceeded error also switches the
 * screen into its limit-reached state.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.snackBar
import com.elberex.core.SnackBarAction
import com.elberex.core.data.Reward
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ElberexImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import java.util.Locale

import javax.inject.Inject

import kotlin.math.abs

class RewardDetailsView @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    @IsTablet val isTablet: Boolean,
    val deepLinkHandler: DeepLinkHandler
) : BottomSheetView<RewardDetailsPresenter>() {

    /**
     * Holds the close handler for the revoke snackbar. showCancelSnackbar binds it to
     * presenter.onSnackbarClose for the current reward, and the undo action resets it to a no-op.
     */
    private var closeSnackBarCallback: (Boolean) -> Unit = { }
    /**
     * An alpha value on the Drawable 0–255 scale, applied to both the positive and the negative
     * points background.
     */
    private val alpha35 = 59

    private val commentLayout: LinearLayout by bind(R.id.comment_layout)
    private val commentAuthorName: TextView by bind(R.id.comment_author_name)
    private val commentText: TextView by bind(R.id.comment_text)
    private val rewardCategoryTitle: TextView by bind(R.id.reward_category_title)
    private val rewardCategoryName: TextView by bind(R.id.reward_category_name)
    private val rewardImg: ElberexImageView by bind(R.id.reward_img)
    private val rewardPointsCount: TextView by bind(R.id.reward_points_count)
    private val awardButton: ElberexButtonView by bind(R.id.award_button)
    private val commentAuthorImage: ElberexImageComponentView by bind(R.id.comment_author_image)
    private val rewardObtainedDate: TextView by bind(R.id.reward_obtained_date)
    private val rewardTitle: TextView by bind(R.id.reward_title)
    private val commentInputLayout: TextInputLayout by bind(R.id.comment_input_layout)
    private val rewardPointsLayout: FrameLayout by bind(R.id.reward_points_layout)
    private val commentInput: AppCompatEditText by bind(R.id.comment_input)
    private val rewardLockedView: ImageView by bind(R.id.reward_locked_view)
    private val rewardObtainedDateTitle: TextView by bind(R.id.reward_obtained_date_title)
    private val rewardLimitCount: TextView by bind(R.id.reward_limit_count)
    private val rewardLimitText: TextView by bind(R.id.reward_limit_text)
    private val rewardDescription: TextView by bind(R.id.reward_description)

    override fun getLayoutId(): Int = R.layout.screen_reward_details

    /**
     * The keyboard is hidden before the presenter is told, so a keyboard opened by the comment
     * input does not stay over the sheet while the action runs.
     */
    override fun bindView(view: View) {
        awardButton.setOnClickListener {
            hideKeyboard()
            presenter.onRewardActionClick()
        }
    }

    /**
     * Moves the sheet to STATE_EXPANDED. It is the explicit expand call for this screen, since
     * isAutoExpandable returns false.
     */
    fun showView() {
        setStateBottomSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    override fun isAutoExpandable() = false

    override fun isTransparent() = true

    override fun matchParentBottomSheetHeight() = true

    override fun needSaveTranparent() = true

    /**
     * An author name that is not empty wins. Without one, only assignerType "admin" or "manager"
     * sets a localized label; any other type leaves the previous author text in place. An empty
     * comment hides just the text line, and the comment layout stays visible.
     */
    fun showComment(comment: String, name: String?, assignerType: String?) {
        commentLayout.visibility = View.VISIBLE

        if (!name.isNullOrEmpty()) {
            commentAuthorName.text = name
        } else {
            if (assignerType == "admin") {
                commentAuthorName.text = context.getText(R.string.badges_administrator_text)
            }
            if (assignerType == "manager") {
                commentAuthorName.text = context.getText(R.string.profile_manager_title_text)
            }
        }

        if (comment.isEmpty()) {
            commentText.visibility = View.GONE
        } else {
            commentText.visibility = View.VISIBLE
            commentText.text = comment
        }
    }

    fun hideComment() {
        commentLayout.visibility = View.GONE
    }

    fun hideCategoryField() {
        rewardCategoryTitle.visibility = View.GONE
        rewardCategoryName.visibility = View.GONE
    }

    fun setRewardIcon(image: Image) {
        rewardImg.setImage(image)
    }

    /**
     * The plus sign is added only for positive values, so 0 and negatives get no prefix. The
     * plural form is chosen with abs(points), while points itself is passed as the format
     * argument. For example, 5 gives "+" followed by the plural text for 5, and -3 selects the
     * form for 3 but formats -3.
     */
    fun setPoints(points: Int) {
        rewardPointsCount.text = String.format(
            Locale.getDefault(), "%s%s",
            if (points > 0) "+" else "",
            context.resources.getQuantityString(
                R.plurals.achievements_scores,
                abs(points),
                points
            )
        )
    }

    fun setChiefIcon(icon: ApiFile?) {
        commentAuthorImage.setImage(Image(icon))
    }

    /**
     * The timestamp is formatted by ElberexTimeHandler as a relative date with the time.
     */
    fun setRewardedDate(date: Long) {
        rewardObtainedDate.text = timeHandler.getRelativeDateWithTime(context, date)
    }

    /**
     * The description is rendered as markdown. The lambda given to toMarkDown closes the screen
     * through presenter.onCloseClick.
     */
    fun setRewardDescription(description: String) {
        rewardDescription.toMarkDown(description) {
            presenter.onCloseClick()
        }
    }

    fun hideAwardButton() {
        awardButton.visibility = View.GONE
    }

    fun setRewardTextAwardToButton() {
        awardButton.text = context.getString(R.string.myteam_to_award_text)
    }

    fun setRewardTextFineToButton() {
        awardButton.text = context.getString(R.string.myteam_to_warn_text)
    }

    fun setRevokeTextToButton() {
        awardButton.text = context.getString(R.string.myteam_revoke_award_text)
    }

    /**
     * Tablets anchor the snackbar at the bottom with a 16dp offset, and phones at start|bottom
     * with 100dp. The message depends on the sign of scores: 0 and above use the award-revoke
     * text, and negatives use the warning-revoke text.
     */
    fun showCancelSnackbar(reward: Reward) {
        val gravity =
            if (isTablet) Gravity.BOTTOM else Gravity.START or Gravity.BOTTOM
        val offset = dpToPx(if (isTablet) 16f else 100f)
        // The callback is rebuilt on each call so that it captures the reward being revoked.
        closeSnackBarCallback = { presenter.onSnackbarClose(it, reward) }

        snackBar(
            root,
            string(
                context,
                if (reward.scores >= 0) {
                    R.string.myteam_press_again_to_revoke_award_confirmation_text
                } else {
                    R.string.myteam_press_again_to_revoke_warning_confirmation_text
                }
            ),
            SnackBarAction(context.getString(R.string.common_undo_text)) {
                // Undo tells the presenter to cancel the revoke and clears the stored close
                // handler.
                presenter.onCancelRevoke(reward)
                closeSnackBarCallback = { }
            },
            gravity = gravity,
            offsetPx = offset,
            callback = closeSnackBarCallback
        )
    }

    /**
     * Each of the four known codes maps to its own long notification. Any other code shows nothing
     * here.
     */
    fun handleError(error: ErrorBean<Any>) {
        when (error.code) {
            8000 ->
                Notifier.notify(
                    root,
                    R.string.achievements_unable_to_award_to_user_error_text,
                    Notifier.Length.LONG
                )
            8001 ->
                Notifier.notify(
                    root,
                    R.string.achievements_badge_is_not_available_for_user_error_text,
                    Notifier.Length.LONG
                )
            8002 ->
                Notifier.notify(
                    root,
                    R.string.achievements_badge_toast_error_badge_is_not_available_for_user,
                    Notifier.Length.LONG
                )
            8003 ->
                Notifier.notify(
                    root,
                    R.string.myteam_badges_limit_exceeded_error_text,
                    Notifier.Length.LONG
                )
        }
        // Limit exceeded: switch the screen into the limit-reached state
        if (error.code == 8003) presenter.setupLimitReached()
    }

    fun setRewardTitle(name: String?) {
        rewardTitle.text = name
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showEditCommentView() {
        commentInputLayout.visibility = View.VISIBLE
    }

    fun hideEditCommentView() {
        commentInputLayout.visibility = View.GONE
    }

    fun setPositivePointsBackground() {
        rewardPointsLayout.background =
            ContextCompat.getDrawable(context, R.drawable.reward_scores_positive_background)
        // The alpha is set on the drawable just assigned, right after assignment, so the tint
        // comes from the drawable resource and the shared alpha together.
        rewardPointsLayout.background.alpha = alpha35
        rewardPointsCount.setTextColor(ContextCompat.getColor(context, R.color.secondary))
    }

    /**
     * This mirrors setPositivePointsBackground, using the negative drawable and the wrong text
     * color.
     */
    fun setNegativePointsBackground() {
        rewardPointsLayout.background =
            ContextCompat.getDrawable(context, R.drawable.reward_scores_negative_background)
        rewardPointsLayout.background.alpha = alpha35
        rewardPointsCount.setTextColor(ContextCompat.getColor(context, R.color.wrong))
    }

    /**
     * The comment is trimmed, so input that is only whitespace comes back as an empty string.
     */
    fun getComment(): String {
        return commentInput.text.toString().trim()
    }

    /**
     * The icon is dimmed with a color filter, and a separate lock overlay is shown on top of it.
     */
    fun lockRewardIcon() {
        rewardImg.setColorFilter(ContextCompat.getColor(context, R.color.surfaceTransparent))
        rewardLockedView.visibility = View.VISIBLE
    }

    fun hideRewardedTitle() {
        rewardObtainedDateTitle.visibility = View.GONE
    }

    fun showRewardedTitle() {
        rewardObtainedDateTitle.visibility = View.VISIBLE
    }

    fun hideRewardedDate() {
        rewardObtainedDate.visibility = View.GONE
    }

    fun showRewardedDate() {
        rewardObtainedDate.visibility = View.VISIBLE
    }

    fun setCategory(name: String) {
        rewardCategoryTitle.visibility = View.VISIBLE
        rewardCategoryName.visibility = View.VISIBLE
        rewardCategoryName.text = name
    }

    fun showAwardButton() {
        awardButton.visibility = View.VISIBLE
    }

    fun showWarnSuccessFullyAdded() {
        Notifier.notify(root, R.string.myteam_warn_successful_text, Notifier.Length.LONG)
    }

    fun showAwardSuccessFullyAdded() {
        Notifier.notify(root, R.string.myteam_award_successful_text, Notifier.Length.LONG)
    }

    /**
     * Shows the limit label and the remaining count. The count picks the plural form and is also
     * its format argument, so 3 gives the counter text for 3.
     */
    fun showLimitCount(count: Int, typeReward: Int) {
        showLimitTexts(typeReward)

        rewardLimitCount.text =
            activity.resources.getQuantityString(R.plurals.common_d_counter_text, count, count)
    }

    fun hideLimitCount() {
        rewardLimitText.visibility = View.GONE
        rewardLimitCount.visibility = View.GONE
    }

    /**
     * The zero-count plural is combined with the limit-reached text, joined by a comma and a
     * space, into one line.
     */
    fun showLimitZeroCount(typeReward: Int) {
        showLimitTexts(typeReward)

        val quantityText = activity.resources.getQuantityString(
            R.plurals.common_d_counter_text,
            0,
            0
        )
        val limitText = string(activity, R.string.myteam_limit_reached_text)

        rewardLimitCount.text = "$quantityText, $limitText"
    }

    /**
     * Both limit views are made visible here, so the two public limit methods only need to set the
     * count text.
     */
    private fun showLimitTexts(typeReward: Int) {
        rewardLimitText.visibility = View.VISIBLE
        rewardLimitCount.visibility = View.VISIBLE

        // Type 1 is a badge, anything else is a warning
        rewardLimitText.text =
            if (typeReward == Reward.award) {
                string(activity, R.string.myteam_badges_limit_text)
            } else {
                string(activity, R.string.myteam_warns_limit_text)
            }
    }

    fun showCard() {
        // Makes the root view visible. This is separate from the bottom-sheet state that showView
        // and hideBottomSheet change.
        root.visibility = View.VISIBLE
    }

    /**
     * Hides the sheet by moving it to STATE_HIDDEN.
     */
    fun hideBottomSheet() {
        setStateBottomSheet(BottomSheetBehavior.STATE_HIDDEN)
    }
}
