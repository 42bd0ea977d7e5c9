/*
 * Shows a dialog for one reward, in which the user can type a comment and then confirm or cancel.
 * show() sets the order: prepare() sets the layout, finds the comment field and wires the buttons,
 * then super.show() runs onCreate and onStart, and setItem() fills the views from the Reward.
 * While the dialog is started it tracks the comment text to tint the field's background. It also
 * tracks the keyboard, hiding the scores, title and description while the keyboard is open. onStop
 * removes both listeners, and confirming dismisses the dialog and hands the typed text to the
 * callback given to show().
 */
package com.elberex.core.screens.rewards_cmn

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.data.Reward
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.image.ElberexImageView
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import java.util.Locale

class RewardActionAlert(
    private val activity: Activity,
    private val deepLinkHandler: DeepLinkHandler
) : Dialog(activity), TextWatcher, KeyboardVisibilityEventListener {

    /**
     * Assigned in prepare(); onStart, onTextChanged and setItem all read it, so reaching them
     * before prepare() throws an uninitialized-property error.
     */
    private lateinit var comment: TextView
    /**
     * Handle from registering the keyboard listener in onStart, used to unregister it in onStop;
     * null until the dialog first starts.
     */
    private var keyboardListener: Unregistrar? = null

    // Hides the reward details while the keyboard is open
    override fun onVisibilityChanged(isOpen: Boolean) {
        val visibility = if (isOpen) View.GONE else View.VISIBLE
        findViewById<View>(R.id.scores).visibility = visibility
        findViewById<View>(R.id.title).visibility = visibility
        findViewById<View>(R.id.description).visibility = visibility
    }

    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) = Unit

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // An empty field gets the backgr tint and any text switches it to secondary, matching the
        // starting tint that prepare() sets.
        comment.background.setColorFilter(
            context.color(
                if (s.isEmpty())
                    R.color.backgr
                else
                    R.color.secondary
            ),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun prepare(cb: (String) -> Unit) {
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_reward_assign)

        // A click on the root content frame that no child view consumes closes the dialog.
        findViewById<View>(android.R.id.content).setOnClickListener { dismiss() }

        findViewById<TextView>(R.id.cancel).setOnClickListener { dismiss() }
        comment = findViewById(R.id.comment)
        comment.background.setColorFilter(context.color(R.color.backgr), PorterDuff.Mode.SRC_IN)

        findViewById<TextView>(R.id.assign).setOnClickListener {
            dismiss()
            // The dialog is dismissed first, and the text is then read from the comment view,
            // which still exists after dismissal.
            cb(findViewById<TextView>(R.id.comment).text.toString())
        }
    }

    fun show(item: Reward, cb: (String) -> Unit) {
        // prepare() has to run before super.show(), because onStart attaches the text watcher to
        // comment.
        prepare(cb)
        super.show()

        setItem(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStart() {
        super.onStart()

        comment.addTextChangedListener(this)

        keyboardListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
    }

    override fun onStop() {
        super.onStop()
        comment.removeTextChangedListener(this)

        keyboardListener?.unregister()
    }

    fun setItem(item: Reward) {
        val image = Image()
        image.medium = item.icon
        findViewById<ElberexImageView>(R.id.top_image).setImage(image)

        // Positive scores label the confirm button as an award; zero or negative scores label it
        // as a warning.
        findViewById<TextView>(R.id.assign).text =
            if (item.scores > 0) {
                context.string(R.string.myteam_to_award_text)
            } else {
                context.string(R.string.myteam_to_warn_text)
            }

        findViewById<TextView>(R.id.title).text = item.name

        val fromHtml = Html.fromHtml(item.description)

        findViewById<TextView>(R.id.description).let {
            deepLinkHandler.handle(it, fromHtml) {
                this@RewardActionAlert.dismiss()
            }
        }

        // For scores of 5 this gives "+" followed by the plural string built with 5; for 0 or less
        // no plus sign is added.
        findViewById<TextView>(R.id.scores).text = String.format(
            Locale.getDefault(), "%s%s",
            if (item.scores > 0) "+" else "",
            context.quantityString(R.plurals.achievements_scores, item.scores, item.scores)
        )

        if (item.isAwarded) {
            (findViewById<ImageView>(R.id.top_image)).colorFilter = null
        } else {
            // An unawarded reward with an icon gets a surfaceTransparent tint; without an icon the
            // current filter is left unchanged.
            if (item.icon != null)
                (findViewById<ImageView>(R.id.top_image)).setColorFilter(
                    context.color(R.color.surfaceTransparent)
                )
        }

        // Moves focus off the comment field onto the scores view, so the field does not hold focus
        // when the reward is shown.
        comment.clearFocus()
        findViewById<TextView>(R.id.scores).requestFocus()
    }
}
