/*
 * Renders one layout whose title, description and action button are rewritten by whichever of five
 * show methods the presenter calls. Each method sets both texts and either hides the button or
 * shows it with a label and a click listener that calls back into the presenter, so each call
 * replaces the previous stub's state.
 */
package com.elberex.tasks.screens.stub

import android.view.View
import android.widget.TextView
import com.elberex.core.bind
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.tasks.R

class StubView: AndroidView<StubPresenter>() {

    override fun getLayoutId() = R.layout.screen_stub

    private val titleText: TextView by bind(R.id.title_text)
    private val descriptionText: TextView by bind(R.id.description_text)
    private val action: ElberexButtonView by bind(R.id.action)

    override fun getTitle(): String = context.getString(R.string.tasks_section_title)

    override fun bindView(view: View?) {}

    fun showNoAccessStub() {
        titleText.text = context.getString(R.string.common_section_unavailable_stub_title)
        descriptionText.text = context.getString(R.string.common_error_empty_module_text)
        action.visibility = View.GONE
    }

    fun showPersonalDataFillingStub() {
        titleText.text = context.getString(R.string.tasks_complete_form_stub_title)
        // Shares its hint with the check and reject stubs; only the title and the button label
        // differ.
        descriptionText.text = context.getString(R.string.tasks_form_not_reviewed_stub_hint)
        action.visibility = View.VISIBLE
        action.text = context.getString(R.string.profile_personal_data_fill_in_button_text)
        // setOnClickListener replaces any earlier listener, so the shared button keeps only the
        // handler of the last stub shown.
        action.setOnClickListener { presenter.openProfile() }
    }

    fun showPersonalDataCheckStub() {
        titleText.text = context.getString(R.string.tasks_form_not_reviewed_stub_title)
        descriptionText.text = context.getString(R.string.tasks_form_not_reviewed_stub_hint)
        action.visibility = View.GONE
    }

    fun showPersonalDataRejectStub() {
        titleText.text = context.getString(R.string.tasks_complete_form_again_stub_title)
        descriptionText.text = context.getString(R.string.tasks_form_not_reviewed_stub_hint)
        action.visibility = View.VISIBLE
        action.text = context.getString(R.string.profile_personal_data_fill_in_again_button_text)
        action.setOnClickListener { presenter.openProfile() }
    }

    fun showPersonalDataBlockedStub(description: String) {
        titleText.text = context.getString(R.string.tasks_form_blocked_stub_title)
        // The description arrives already resolved by the presenter from the stored comment, not
        // from resources.
        descriptionText.text = description
        // The button appears only when at least one support channel is configured; otherwise the
        // blocked stub offers no action.
        if (presenter.isAvailableSupport()) {
            action.visibility = View.VISIBLE
            action.text = context.getString(R.string.common_support_title)
            action.setOnClickListener { presenter.openSupport() }
        } else {
            action.visibility = View.GONE
        }
    }
}
