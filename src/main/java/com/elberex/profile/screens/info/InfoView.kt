/*
 * Runs the profile "about you" list screen. bindView puts a vertical list on the lazily built
 * InfoAdapter, and showProfileData fills it. The other public methods are called from the
 * presenter to show a call dialog, an offline notice, three validation dialogs and a bottom sheet
 * with a group path, and button clicks go back to the presenter. The three validation dialogs
 * share alertDialog, so only one of them can be open at a time. The phone dialog is never stored
 * there, so that check does not block it.
 */
package com.elberex.profile.screens.info

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.data.ProfileKeys
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.screens.info.adapter.InfoAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject
import kotlin.Pair

class InfoView @Inject constructor(
    private val profileKeys: ProfileKeys,
    private val configurationManager: ConfigurationManager,
    @param:IsTablet private val isTablet: Boolean
) : AndroidListView<InfoPresenter, InfoAdapter>() {

    /**
     * Built on first access, which is normally bindView, so presenter and configuration are read
     * at that moment; minCount is the configured minSectionCount.
     */
    private val infoAdapter by lazy { InfoAdapter(
        presenter = presenter,
        profileKeys = profileKeys,
        minCount = configurationManager.configuration.minSectionCount
    ) }
    /**
     * The last validation dialog shown; null until the first one, and it is kept after dismissal
     * so isShowing can be queried.
     */
    private var alertDialog: AlertDialog? = null

    override fun getTitle(): String =
        context.getString(com.elberex.profile.R.string.profile_about_you_text)

    override fun getLayoutId(): Int = com.elberex.profile.R.layout.screen_info_me

    override fun createAdapter() = InfoAdapter(
        presenter = presenter,
        profileKeys = profileKeys,
        minCount = configurationManager.configuration.minSectionCount
    )

    /**
     * super.bindView runs first so that list is available before its layout manager and adapter
     * are set.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = infoAdapter
    }

    /**
     * False when no validation dialog has been shown yet, or when the stored one has been
     * dismissed.
     */
    private fun isDialogShowing(): Boolean {
        return alertDialog?.isShowing == true
    }

    /**
     * Replacing the adapter's items also resets its per-row expanded flags and redraws every row.
     */
    fun showProfileData(dataWidgets: List<Widget>) {
        infoAdapter.items = dataWidgets

    }

    /**
     * Confirming hides the keyboard and hands the same phone back to the presenter; cancel only
     * dismisses.
     */
    fun showPhoneDialog(phone: String) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setMessage(phone)
        builder.setPositiveButton(com.elberex.core.R.string.common_call_button) { _, _ ->
            hideKeyboard()
            presenter.onPhoneDialogClick(phone)
        }
        builder.setNegativeButton(com.elberex.core.R.string.common_cancel_btn, null)
        builder.show()
    }

    fun showToastErrorOffline() {
        Notifier.notify(root, com.elberex.core.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Ignored while another validation dialog is up; show() returns the new dialog, which becomes
     * alertDialog.
     */
    fun showEmptyEmailDialog() {
        if (!isDialogShowing()) {
            MaterialAlertDialogBuilder(context).run {
                setTitle(com.elberex.core.R.string.profile_dialog_validate_title)
                setMessage(com.elberex.core.R.string.profile_dialog_change_email_body)
                setPositiveButton(android.R.string.ok, null)
                alertDialog = show()
            }
        }
    }

    /**
     * Same guard and bookkeeping as showEmptyEmailDialog, with the phone message.
     */
    fun showEmptyPhoneDialog() {
        if (!isDialogShowing()) {
            MaterialAlertDialogBuilder(context).run {
                setTitle(com.elberex.core.R.string.profile_dialog_validate_title)
                setMessage(com.elberex.core.R.string.profile_dialog_change_phone_body)
                setPositiveButton(android.R.string.ok, null)
                alertDialog = show()
            }
        }
    }

    /**
     * Same guard and bookkeeping as the other validation dialogs, with the change-info message.
     */
    fun showDialogChangeInfo() {
        if (!isDialogShowing()) {
            MaterialAlertDialogBuilder(context).run {
                setTitle(com.elberex.core.R.string.profile_dialog_validate_title)
                setMessage(com.elberex.core.R.string.profile_dialog_change_info_body)
                setPositiveButton(android.R.string.ok, null)
                alertDialog = show()
            }
        }
    }

    /**
     * Colors the path (first) and value (second). For ("Org/Dept/", "Team"), the slashes at 3 and
     * 8 are dimmed, "Team" gets the secondary color, and the text shows Org/Dept/Team. If second
     * is empty, all of first is secondary instead.
     */
    fun showOnGroupClickDialog(path: Pair<String, String>) {
        val dialog =
            BottomSheetDialog(context, com.elberex.core.R.style.BottomSheetDialogRound)
        val bottomSheet = LayoutInflater.from(context)
            .inflate(com.elberex.profile.R.layout.dialog_group_path, root as ViewGroup, false)
        val btn = bottomSheet.findViewById<View>(com.elberex.profile.R.id.close_btn)
        val emptyValue = path.second.isEmpty()
        val spannableStringPath = bottomSheet.findViewById<TextView>(com.elberex.profile.R.id.path)
        val first = SpannableString(path.first)
        val second = SpannableString(path.second)
        if (emptyValue) {
            first.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context,
                    com.elberex.learning_programs.R.color.secondary)), 0,
                path.first.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringPath.append(first)
        } else {
            // Dim the path separators
            var index = 0
            // index is the position of ch, so each '/' gets a one-character span [index, index +
            // 1).
            for (ch in path.first) {
                val nextIndex = index + 1
                if (ch == '/') {
                    first.setSpan(ForegroundColorSpan(ContextCompat.getColor(context,
                        com.elberex.learning_programs.R.color.blackTransparent50)),
                        index,
                        nextIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                index = nextIndex
            }
            second.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, com.elberex.learning_programs.R.color.secondary)),
                0, path.second.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringPath.append(first)
            spannableStringPath.append(second)
        }
        dialog.setContentView(bottomSheet)
        // The inflated view has a parent only after setContentView, so this lookup must follow it;
        // the parent is the sheet container that carries the behavior.
        val behavior = BottomSheetBehavior.from(bottomSheet.parent as View)
        // Height is read on show, after layout, so the sheet opens at the content's full measured
        // height.
        dialog.setOnShowListener { behavior.peekHeight = bottomSheet.height }
        // The close button is looked up nullable, so a layout without it just leaves the sheet
        // closable by other means.
        btn?.setOnClickListener { dialog.dismiss() }
        dialog.show()
        // On tablets the window width is set from a dimension once the dialog is shown, with
        // height matching the parent.
        if (isTablet) dialog.window?.setLayout(dialog.context.resources
            .getDimension(com.elberex.core.R.dimen.tablet_small_dialog_width).toInt(),
            ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
