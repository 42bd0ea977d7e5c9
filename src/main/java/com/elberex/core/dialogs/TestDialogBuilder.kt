/*
 * Fills a test-results layout inflated once and wraps it in a Material alert dialog. Each setter
 * reveals and fills one optional view, and most return the builder so calls can be chained.
 * create() builds the AlertDialog and stores it in dialog. The click handlers and the
 * description's link lambda dismiss through that stored reference, so create() must run before
 * they can close anything.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.text.Spannable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class TestDialogBuilder(context: Context) {

    /**
     * Stays null until create() runs, so dismiss calls made before then do nothing.
     */
    var dialog: AlertDialog? = null

    /**
     * Inflated with no parent. The builder's setView and every lookup below share this one view.
     */
    private val view = View.inflate(context, R.layout.dialog_test_results, null)
    private val dialogBuilder: AlertDialog.Builder = MaterialAlertDialogBuilder(context).setView(view)

    /**
     * Each lookup runs on first access, against the single inflated view.
     */
    private val dialogTitle by lazy { view.findViewById<TextView>(R.id.dialog_title) }
    private val dialogDescription by lazy { view.findViewById<TextView>(R.id.dialog_description) }
    private val dialogExit by lazy { view.findViewById<ElberexButtonView>(R.id.dialog_exit) }
    private val dialogTimeOver by lazy { view.findViewById<TextView>(R.id.dialog_time_over) }
    private val dialogThresholdPassage by lazy { view.findViewById<TextView>(R.id.dialog_threshold_passage) }
    private val dialogStart by lazy { view.findViewById<ElberexButtonView>(R.id.dialog_start) }
    private val dialogDetails by lazy { view.findViewById<ElberexButtonView>(R.id.dialog_details) }
    private val dialogHint by lazy { view.findViewById<TextView>(R.id.dialog_hint) }
    private val dialogProofLayout by lazy { view.findViewById<LinearLayout>(R.id.dialog_proof_layout) }
    private val dialogUserId by lazy { view.findViewById<TextView>(R.id.dialog_user_id) }
    private val dialogDateEndTest by lazy { view.findViewById<TextView>(R.id.dialog_date_end_test) }
    private val syncStatisticPlease by lazy { view.findViewById<TextView>(R.id.sync_statistic_please) }

    fun setTitle(title: String): TestDialogBuilder {
        dialogTitle.visibility = View.VISIBLE
        dialogTitle.text = title
        return this
    }

    fun showTimeOver(): TestDialogBuilder {
        dialogTimeOver.visibility = View.VISIBLE
        return this
    }

    fun setDescription(description: String): TestDialogBuilder {
        dialogDescription.visibility = View.VISIBLE
        // The lambda passed to toMarkDown dismisses the dialog once create() has stored it.
        dialogDescription.toMarkDown(description) { dialog?.dismiss() }
        return this
    }

    fun setThresholdPassage(thresholdPassage: String): TestDialogBuilder {
        dialogThresholdPassage.visibility = View.VISIBLE
        dialogThresholdPassage.text = thresholdPassage
        return this
    }

    /**
     * This overload runs the callback and then dismisses the dialog.
     */
    fun setButtonStart(name: String, callback: () -> Unit): TestDialogBuilder {
        dialogStart.setOnClickListener {
            callback()
            dialog?.dismiss()
        }

        dialogStart.text = name
        dialogStart.visibility = View.VISIBLE
        return this
    }

    /**
     * This overload installs the listener as given and never dismisses the dialog itself.
     */
    fun setButtonStart(name: String, clickListener: View.OnClickListener): TestDialogBuilder {
        dialogStart.setOnClickListener(clickListener)

        dialogStart.text = name
        dialogStart.visibility = View.VISIBLE
        return this
    }

    /**
     * Returns Unit, so it cannot be chained like the other setters.
     */
    fun setStyleButtonDetails(style: ElberexButtonView.Style) {
        dialogDetails.setStyle(style)
    }

    fun setButtonDetails(name: String, callback: () -> Unit): TestDialogBuilder {
        dialogDetails.setOnClickListener {
            callback()
            dialog?.dismiss()
        }
        dialogDetails.text = name
        dialogDetails.visibility = View.VISIBLE
        return this
    }

    fun setButtonExit(name: String, callback: () -> Unit): TestDialogBuilder {
        dialogExit.setOnClickListener {
            callback()
            dialog?.dismiss()
        }
        dialogExit.text = name
        dialogExit.visibility = View.VISIBLE
        return this
    }

    fun setHint(hint: Spannable): TestDialogBuilder {
        dialogHint.text = hint
        dialogHint.visibility = View.VISIBLE
        return this
    }

    fun showProofInfo(): TestDialogBuilder {
        dialogProofLayout.visibility = View.VISIBLE
        return this
    }

    /**
     * Only sets text and leaves visibility untouched, unlike setTitle or setHint.
     */
    fun setUserID(id: String): TestDialogBuilder {
        dialogUserId.text = id
        return this
    }

    fun setDateEndTest(date: String): TestDialogBuilder {
        dialogDateEndTest.text = date
        return this
    }

    /**
     * Sets the text and then reuses showNecessaritySyncStatistic to make it visible.
     */
    fun setNecessaritySyncStatistic(syncText: String): TestDialogBuilder {
        syncStatisticPlease.text = syncText
        return showNecessaritySyncStatistic()
    }

    fun showNecessaritySyncStatistic(): TestDialogBuilder {
        syncStatisticPlease.visibility = View.VISIBLE
        return this
    }

    /**
     * Applies to the builder, so it affects only dialogs made by later create() calls.
     */
    fun setCancellable(value: Boolean) {
        dialogBuilder.setCancelable(value)
    }

    /**
     * Each call builds a new dialog and replaces the stored reference. Handlers then dismiss only
     * the latest dialog.
     */
    fun create(): AlertDialog {
        val dialog = dialogBuilder.create()
        this.dialog = dialog
        return dialog
    }

    /**
     * Looks the view up on every call instead of caching it. For count 3 the view is shown with
     * the plural string for 3. For 0 or a negative count it is set to GONE.
     */
    fun showAttempts(count: Int) {
        view.findViewById<TextView>(R.id.attempts).apply {
            if (count > 0) {
                visibility = View.VISIBLE
                text = view.context.quantityString(R.plurals.common_d_attempts_left_text, count, count)
            } else {
                visibility = View.GONE
            }
        }
    }
}
