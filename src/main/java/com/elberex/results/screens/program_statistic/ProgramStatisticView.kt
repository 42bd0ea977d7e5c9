/*
 * Renders a learning program's statistics on the program details layout: name, wide image,
 * progress with deadline status, and start and report dates. Widgets are looked up lazily from
 * root, so each is resolved on first use after the layout exists. The presenter drives every
 * setter, and the only user input is the navigation button, which calls back into
 * onGoToProgramClick. Timestamps arrive in seconds and are shown as day.month.year using the
 * default locale and time zone.
 */
package com.elberex.results.screens.program_statistic

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.color
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import io.noties.markwon.SpannableBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProgramStatisticView :
    AndroidView<ProgramStatisticPresenter>() {

    private val tiresLayout by lazy { root.findViewById<LinearLayout>(R.id.tires_layout) }
    private val navTraining by lazy { root.findViewById<ElberexButtonView>(R.id.nav_training) }
    private val startDate by lazy { root.findViewById<TextView>(R.id.start_date) }
    private val reportDate by lazy { root.findViewById<TextView>(R.id.report_date) }
    private val materialName by lazy { root.findViewById<TextView>(R.id.material_name) }
    private val image by lazy { root.findViewById<ElberexImageComponentView>(R.id.image) }
    private val deadline by lazy { root.findViewById<TextView>(R.id.deadline) }

    /**
     * SimpleDateFormat keeps internal state, so this single instance is shared by both date
     * setters, which the presenter calls from its Main dispatcher coroutine.
     */
    private val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())


    override fun bindView(view: View) {
        // The tires section of the shared layout is hidden on this screen.
        tiresLayout.visibility = View.GONE
        navTraining.setText(R.string.myresults_goto_learning_journey_button_text)
        navTraining.setOnClickListener { presenter.onGoToProgramClick() }
    }

    override fun getTitle(): String = context.string(R.string.myresults_section_title)


    override fun getLayoutId(): Int = R.layout.screen_program_details

    fun setStartDate(seconds: Long) {

        // Seconds are multiplied by 1000 for Date, so 86400 becomes 86400000 ms and shows as
        // 02.01.1970 in a UTC time zone.
        startDate.text = format.format(Date(seconds * 1000))
    }

    fun showNoStartDate() {
        startDate.text = context.string(com.elberex.results.R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setEndDate(seconds: Long) {
        reportDate.text = format.format(Date(seconds * 1000))
    }

    fun showNoEndDate() {
        reportDate.text = context.string(com.elberex.results.R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setName(value: String) {
        materialName.text = value
    }

    fun setImage(value: Image?) {
        image.image = value
    }

    fun setDeadline(percent: Int, deadlineInfo: StatusStringWithTextComponent?) {
        // The field is made visible even without deadline info, and then only the percentage
        // appears.
        deadline.visible()
        deadlineInfo?.let { info ->
            // Text is cleared when the deadline status carries no color
            deadline.text = SpannableBuilder()
                .append(
                    "$percent%, ",
                    ForegroundColorSpan(context.color(R.color.mediumEmphasis))
                )
                .let { builder ->
                    info.color?.let { context.color(it) }?.let {
                        // Appends the status text lowercased in its resolved color, so 60 and
                        // "Overdue" give "60%, overdue" with the percent in medium emphasis.
                        builder.append(
                            info.text.toString().lowercase(Locale.getDefault()),
                            ForegroundColorSpan(
                                it
                            )
                        )
                    }
                }
                ?.spannableStringBuilder()
        } ?: run {
            // Without a deadline only the percentage is shown, for example "45%", with no trailing
            // comma.
            deadline.text = SpannableBuilder()
                .append(
                    "$percent%",
                    ForegroundColorSpan(context.color(R.color.mediumEmphasis))
                )
                .spannableStringBuilder()
        }
    }

    fun showConnectionError() {
        // Shows a long notification anchored at the root view, using the connection error string
        // from the learning programs module.
        Notifier.notify(
            root,
            com.elberex.learning_programs.R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG
        )
    }
}
