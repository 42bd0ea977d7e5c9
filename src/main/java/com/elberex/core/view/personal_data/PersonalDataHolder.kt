/*
 * Shows the personal data widget in a profile list and reacts to taps according to the form's
 * status. refreshState casts the widget data to PersonalDataStatus, stores its comment and status
 * in the holder, and fills the icon, badge, title and description for that status. The click
 * listener is set once in init and reads those stored fields, so a tap always acts on the most
 * recently bound item. It either calls the presenter's onWidgetClick directly or opens a dialog
 * whose button may call it. Status values are matched as exact strings.
 */
package com.elberex.core.view.personal_data

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.orDefault
import com.elberex.core.string
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PersonalDataHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * Set by refreshState and read by the click listener; it is shown as the message of the
     * blocked and reject dialogs.
     */
    var comment: String? = null
    /**
     * Starts as filling, so a tap before the first refreshState takes the same path as an unfilled
     * form.
     */
    var status: String = "filling"

    private val next: ImageView by lazy { itemView.findViewById(R.id.next) }
    private val badge: ImageView by lazy { itemView.findViewById(R.id.badge) }
    private val image: ElberexImageComponentView by lazy { itemView.findViewById(R.id.image) }
    private val title: TextView by lazy { itemView.findViewById(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById(R.id.description) }

    init {
        // Hidden once here. refreshState never touches it, so it stays gone for the holder's
        // lifetime.
        next.visibility = View.GONE
        itemView.setOnClickListener {
            // A status with no matching branch makes the tap do nothing.
            when (status) {
                "check" -> {
                    // Only this branch passes null as the second argument; the filling branch and
                    // the dialog buttons pass 0.
                    presenter.onWidgetClick("personal_data", null, null)
                }
                "filling" -> {
                    presenter.onWidgetClick("personal_data", 0, null)
                }
                "blocked" -> {
                    // Blocked opens a dialog with only a close button, so this tap never reaches
                    // the presenter.
                    MaterialAlertDialogBuilder(itemView.context).apply {
                        setTitle(string(R.string.profile_personal_data_status_form_blocked_title_text))
                        setMessage(comment)
                        setPositiveButton(string(R.string.common_close_button), null)
                    }.show()

                }
                "reject" -> {
                    // Reject shows the stored comment, or the not-verified hint through orDefault,
                    // and offers to fill the form in again with the same call the filling branch
                    // makes.
                    MaterialAlertDialogBuilder(itemView.context).apply {
                        setTitle(string(R.string.profile_personal_data_form_wasnot_verified_title_text))
                        setMessage(
                            comment.orDefault {
                                string(R.string.profile_personal_data_form_wasnot_verified_hint_text)
                            }
                        )
                        setPositiveButton(string(R.string.profile_personal_data_fill_in_again_button_text)) { _, _ ->
                            presenter.onWidgetClick("personal_data", 0, null)
                        }
                        setNegativeButton(string(R.string.common_close_button), null)
                    }.show()
                }
                "confirm" -> {
                    // Confirm asks through a dialog before reopening the form; only the positive
                    // button calls the presenter, and cancel just closes the dialog.
                    MaterialAlertDialogBuilder(itemView.context).apply {
                        setTitle(string(R.string.profile_personal_data_status_form_verified_title_text))
                        setMessage(string(R.string.profile_personal_data_form_verified_if_changes_fill_in_again_text))
                        setPositiveButton(string(R.string.profile_personal_data_fill_in_button_text)) { _, _ ->
                            presenter.onWidgetClick("personal_data", 0, null)
                        }
                        setNegativeButton(string(R.string.common_cancel_button), null)
                    }.show()
                }
            }
        }
    }

    override fun refreshState(actualData: Widget) {
        // Throws ClassCastException if the widget carries any other data type, so this holder must
        // only be bound to personal data widgets.
        val data = actualData.data as PersonalDataStatus
        // Stored so that the click listener, which has no access to the widget, can act on this
        // item later.
        comment = data.comment
        status = data.status
        // Any status outside the five branches leaves the views as the previous bind set them.
        when (data.status) {
            "check" -> {
                badge.visibility = View.GONE
                image.setPlaceholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_stub_checking_material_component
                    )
                )
                image.setImage(null)
                title.text =
                    string(R.string.profile_personal_data_status_under_verification_title_text)
                // The description comes from comment through orDefault, with the status-specific
                // hint as the fallback lambda; each branch repeats this pattern.
                description.text = comment.orDefault {
                    string(R.string.profile_personal_data_status_under_verification_hint_text)
                }
            }
            "filling" -> {
                badge.visibility = View.GONE
                image.setPlaceholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_stub_personal_data_filling_material_component
                    )
                )
                image.setImage(null)
                title.text =
                    string(R.string.profile_personal_data_status_fill_in_form_title_text)
                description.text = comment.orDefault {
                    string(R.string.profile_personal_data_status_fill_in_form_hint_text)
                }
            }
            "blocked" -> {
                badge.visibility = View.GONE
                image.setPlaceholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_stub_error_material_component
                    )
                )
                image.setImage(null)
                title.text =
                    string(R.string.profile_personal_data_status_form_blocked_title_text)
                description.text =
                    comment.orDefault {
                        string(R.string.profile_personal_data_status_form_blocked_hint_text)
                    }
            }
            "reject" -> {
                // Reject is the only status that shows the badge; every other branch hides it,
                // which resets a recycled row.
                badge.visibility = View.VISIBLE
                image.setPlaceholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_stub_personal_data_filling_material_component
                    )
                )
                image.setImage(null)
                title.text =
                    string(R.string.profile_personal_data_status_fill_in_form_again_title_text)
                description.text = comment.orDefault {
                    string(R.string.profile_personal_data_status_under_verification_hint_text)
                }
            }
            "confirm" -> {
                badge.visibility = View.GONE
                image.setPlaceholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.ic_stub_personal_data_filling_material_component
                    )
                )
                image.setImage(null)
                title.text = string(R.string.profile_personal_data_status_form_verified_title_text)
                description.text = comment.orDefault {
                    string(R.string.profile_personal_data_status_form_verified_hint_text)
                }
            }

        }
    }
}
