/*
 * Shows a transparent alert whose message is parsed from HTML. Taps on the popup container and on
 * the start button are passed to the presenter.
 */
package com.elberex.attestation.screens.competencies.process_alert

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.bind
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

internal class CompetencyProcessAlertAndroidView : AndroidView<CompetencyProcessAlertPresenter>() {

    private val testPopup by bind<FrameLayout>(R.id.test_popup)
    private val start by bind<ElberexButton>(R.id.start)
    private val message by bind<TextView>(R.id.message)

    override fun getTitle(): String {
        return context.getString(R.string.tests_details_test_title)
    }

    /**
     * This layout must contain the test_popup, start and message ids that the bound fields look
     * up.
     */
    override fun getLayoutId(): Int = R.layout.dialog_attesttaion_interupt

    override fun bindView(view: View) {
        testPopup.setOnClickListener { presenter.onRootClick() }
        start.setOnClickListener { presenter.onStartClick() }
        // Html.fromHtml turns markup in the string resource into styled text before it is
        // displayed.
        message.text = Html.fromHtml(context.getString(R.string.tests_test_interrupt_alert_text))
    }

    override fun isTransparent(): Boolean {
        return true
    }
}
