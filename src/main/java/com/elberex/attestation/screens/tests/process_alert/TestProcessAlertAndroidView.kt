/*
 * Hands both of the alert's taps to the presenter: the frame around it and the start button. The
 * message is filled once, in bindView, from a string resource.
 */
package com.elberex.attestation.screens.tests.process_alert

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

/**
 * The rules alert of a test, drawn over the test's details (same layout as the competency tests').
 */
class TestProcessAlertAndroidView : AndroidView<TestProcessAlertPresenter>() {

    override fun getTitle(): String = context.getString(R.string.tests_details_test_title)

    override fun getLayoutId(): Int = R.layout.dialog_attesttaion_interupt

    override fun bindView(view: View) {
        view.findViewById<FrameLayout>(R.id.test_popup).setOnClickListener { presenter.onRootClick() }
        view.findViewById<ElberexButton>(R.id.start).setOnClickListener { presenter.onStartClick() }
        // The alert text carries HTML markup, so it is parsed and shows its formatting instead of
        // the raw tags.
        view.findViewById<TextView>(R.id.message).text =
            Html.fromHtml(context.getString(R.string.tests_test_interrupt_alert_text))
    }

    override fun isTransparent(): Boolean = true
}
