package com.elberex.core.screens.rewards_cmn

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.Window
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.data.Reward
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import java.util.Locale
import kotlin.math.abs

/**
 * Dialog that only shows a reward: icon, points, name, description, the assigner's comment and the
 * date it was received. Links in the description close it.
 */
class RewardDetailsAlert(
    context: Context,
    private val timeHandler: ElberexTimeHandler,
    private val deepLinkHandler: DeepLinkHandler
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show(item: Reward) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_reward_details)
        // Tapping outside the card, or on close, dismisses the dialog.
        findViewById<View>(android.R.id.content).setOnClickListener { dismiss() }
        findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        super.show()
        setItem(item)
    }

    private fun setItem(item: Reward) {
        val image = Image()
        image.medium = item.icon
        val topImage = findViewById<ElberexImageView>(R.id.top_image)
        topImage.setImage(image)
        // Rewards not received yet are dimmed, as in the reward lists.
        if (item.isAwarded) {
            topImage.colorFilter = null
        } else if (item.icon != null) {
            topImage.setColorFilter(context.color(R.color.surfaceTransparent))
        }

        // Only positive scores get a plus sign; for example 5 shows as "+5" and the plural word.
        findViewById<TextView>(R.id.scores).text = String.format(
            Locale.getDefault(), "%s%s",
            if (item.scores > 0) "+" else "",
            context.quantityString(R.plurals.achievements_scores, abs(item.scores), item.scores)
        )

        findViewById<TextView>(R.id.title).text = item.name

        findViewById<TextView>(R.id.description).let {
            deepLinkHandler.handle(it, Html.fromHtml(item.description)) {
                this@RewardDetailsAlert.dismiss()
            }
        }

        // The assigner line names the person, or else says whether a manager or an administrator
        // gave it; with no comment the comment lines are hidden.
        val authorView = findViewById<TextView>(R.id.comment_author_name)
        val commentView = findViewById<TextView>(R.id.comment_text)
        if (item.comment.isNullOrEmpty()) {
            authorView.visibility = View.GONE
            commentView.visibility = View.GONE
        } else {
            authorView.text = when {
                !item.assignerName.isNullOrEmpty() -> item.assignerName
                item.assignerType == Reward.TYPE_ADMIN -> context.string(R.string.badges_administrator_text)
                item.assignerType == Reward.TYPE_MANAGER -> context.string(R.string.profile_manager_title_text)
                else -> ""
            }
            commentView.text = item.comment
        }

        // The date shows only for a received reward; it is in milliseconds, as the reward details screen reads it.
        val awardDate = item.awardDate ?: 0
        val dateVisibility = if (item.isAwarded && awardDate > 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.reward_obtained_date_title).visibility = dateVisibility
        findViewById<TextView>(R.id.reward_obtained_date).apply {
            visibility = dateVisibility
            if (dateVisibility == View.VISIBLE) {
                text = timeHandler.getRelativeDateWithTime(context, awardDate)
            }
        }
    }
}
