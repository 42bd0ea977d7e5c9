/*
 * Builds the "write to support" form: the subject is picked from a single-choice dialog and the
 * message is typed as free text. Choosing the send menu item hands both texts to the presenter,
 * which answers through the snackbar methods. When the screen is hidden, the current subject and
 * message are also handed to the presenter, and setSubject and setMessage can put them back later.
 * The presenter can lock or unlock both fields with setInputDisabled and setInputEnabled.
 */
package com.elberex.message_chat.screens.contact_us_write

import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.elberex.core.bind
import com.elberex.core.quantityString
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

class ContactUsWriteAndroidView @Inject constructor() :
    AndroidView<ContactUsWritePresenter>(), View.OnClickListener {
    override fun getTitle(): String = context.getString(R.string.messages_write_us_title_text)
    override fun getLayoutId(): Int = R.layout.screen_contact_us_write
    private val subjectView by bind<AppCompatEditText>(R.id.subject)
    private val messageView by bind<AppCompatEditText>(R.id.message)

    override fun getMenuResourceId(): Int = R.menu.message_contact_us_write

    override fun onClick(v: View?) {
        // bindView registers this listener only on the subject field, so the id check lets that
        // field's taps through and ignores any other source.
        if (v?.id == R.id.subject) presenter.onSelectSubjectClick()
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Hiding the keyboard comes after the texts are read. The super result is returned for
        // every item, including send, so the base class's menu handling still runs.
        if (menuItem?.itemId == R.id.send) {
            presenter.onSendClick(subjectView.text.toString(), messageView.text.toString())
            hideKeyboard()
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        subjectView.setOnClickListener(this)
    }

    fun showSelectSubjectDialog(topics: Array<String>, lastSelected: Int) {
        // The choice listener updates this local copy, and only the Done button reads it, so
        // pressing Cancel drops the new pick. With lastSelected -1 no item starts checked, and
        // pressing Done without choosing one sends nothing.
        var selectedItem = lastSelected
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.messages_subject_title_text)
            .setSingleChoiceItems(topics, lastSelected) { _, which ->
                selectedItem = which
            }
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.common_done_button) { _, _ ->
                if (selectedItem != -1) {
                    // The index is passed with the text, and it has the same form as the
                    // lastSelected value this dialog takes when it opens again.
                    presenter.onSelectSubjectDialogClick(topics[selectedItem], selectedItem)
                }
            }
            .show()
    }

    override fun hided() {
        super.hided()
        // The unsent subject and message go to the presenter every time the screen hides, whether
        // or not anything was sent.
        presenter.onHide(subjectView.text.toString(), messageView.text.toString())
        hideKeyboard()
    }

    fun setSubject(subject: String) {
        subjectView.setText(subject)
    }

    fun setMessage(message: String) {
        messageView.setText(message)
    }

    fun showSubjectEmptyMessage() {
        showSnackBar(context.string(R.string.messages_choose_subject_error_text))
    }

    fun showBodyEmptyMessage() {
        showSnackBar(context.string(R.string.messages_enter_message_error_text))
    }

    /**
     * time is used twice: as the count that picks the plural form and as the number inserted into
     * the text. For example, 1 selects the singular form and shows "1".
     */
    fun showSuccessMessage(time: Int) {
        showSnackBar(
            context.quantityString(
                R.plurals.messages_contact_us_auto_reply_answer_text,
                time,
                time
            )
        )
    }

    private fun showSnackBar(message: String) {
        root.snackBar(message)
    }

    fun setInputEnabled() {
        subjectView.isEnabled = true
        messageView.isEnabled = true
        messageView.isFocusableInTouchMode = true
        messageView.isFocusable = true
    }

    /**
     * Clearing both focus flags as well as disabling the field stops the message field from taking
     * focus or opening the keyboard while it is locked.
     */
    fun setInputDisabled() {
        subjectView.isEnabled = false
        messageView.isFocusableInTouchMode = false
        messageView.isFocusable = false
        messageView.isEnabled = false
    }

    fun showError(error: Throwable) {
        // Every error, whatever its cause, shows the same no-internet text to the user; the full
        // stack trace goes only to the log.
        error.printStackTrace()
        showSnackBar(context.string(R.string.common_no_internet_error_text))
    }
}
