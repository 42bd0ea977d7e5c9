/*
 * Fills the header and score area of a results screen for a test or survey from a
 * MaterialListBean, and forwards button and certificate clicks to the presenter. Every widget is
 * looked up lazily from root, so each lookup runs on first use and needs the layout from
 * getLayoutId to be inflated by then. setHeaderData sets dates, certificate card, attempts, icons
 * and name. setScores and hideScoresLayout show or hide the score block and its arc diagram. The
 * injected ElberexTimeHandler formats only the certificate date. The other dates use a local
 * day.month.year formatter.
 */
package com.elberex.results.screens.details_common

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.getModuleTitle
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R
import com.elberex.results.screens.attestation_common.AttestationPresenter
import com.elberex.results.screens.attestation_common.AttestationView
import com.elberex.results.view.widgets.diagrams.ArcDiagram

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import javax.inject.Inject

/**
 * Abstract base generic over the presenter type. Subclasses get all rendering from here and supply
 * only the concrete presenter binding.
 */
abstract class AttestationScoresAndroidView<P : AttestationPresenter<*,*>> @Inject constructor(
    private val handler: ElberexTimeHandler
) : AttestationView<P>() {

    /**
     * Each lazy lookup caches its first findViewById result, so these fields must not be read
     * before root holds the screen_statistic layout.
     */
    private val startDate: TextView by lazy { root.findViewById<TextView>(R.id.start_date) }
    private val reportDate: TextView by lazy {root.findViewById<TextView>(R.id.report_date)}
    private val image: ElberexImageComponentView by lazy {root.findViewById<ElberexImageComponentView>(R.id.image)}
    private val attemptsText: TextView by lazy {root.findViewById<TextView>(R.id.attempts_text)}
    private val tries: TextView by lazy { root.findViewById<TextView>(R.id.tries) }
    private val triesLayout: LinearLayout by lazy { root.findViewById<LinearLayout>(R.id.tires_layout) }
    private val resultChecking: TextView by lazy {root.findViewById<TextView>(R.id.results_checking)}
    private val totalScores: TextView by lazy {root.findViewById<TextView>(R.id.scores_total)}
    private val userScores: TextView by lazy {root.findViewById<TextView>(R.id.scores_user)}
    private val diagram: ArcDiagram by lazy {root.findViewById<ArcDiagram>(R.id.diagram_total)}
    private val scoresLayout: View by lazy {root.findViewById<View>(R.id.scoresLayout)}
    private val goToMaterial: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.nav_training) }
    private val surveyHasFinished: TextView by lazy { root.findViewById<TextView>(R.id.surveyHasFinished) }

    private val materialName: TextView by lazy {root.findViewById<TextView>(R.id.material_name)}
    private val certificate: View by lazy {root.findViewById<View>(R.id.certificate)}

    //InjectedServices
    private val contentIconProvider: ContentIconProvider = BaseApp.getApplication()
        .getAssembly().getInstance(ContentIconProvider::class.java)

    override fun getLayoutId(): Int {
        return R.layout.screen_statistic
    }

    override fun bindView(view: View) {
        // The material button only notifies the presenter. Navigation is decided there.
        goToMaterial.setOnClickListener {
            presenter.onGoToClick()
        }
        view.findViewById<TextView>(R.id.scores_layout_title).setText(R.string.myresults_stat_during_test_title_text)
    }

    override fun getTitle(): String {
        return getModuleTitle().orEmpty()
    }

    override fun setHeaderData(material: MaterialListBean, certificateEnabled: Boolean) {
        // A new formatter is built on every call and uses the device's default locale and time
        // zone.
        val sdf = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        when {
            material.startDate > 0 -> {
                // startDate is in seconds and is scaled to milliseconds for Date. For example,
                // 86400 becomes 86400000 ms, shown as 02.01.1970 in a UTC zone.
                startDate.text = sdf.format(Date(material.startDate * 1000))
            }
            else -> {
                startDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
            }
        }
        when {
            (material.startDate > 0 && material.activity > 0) -> {
                // The report date appears only if the start date is also set. With startDate 0, a
                // positive activity still shows the no-date hint.
                reportDate.text = sdf.format(Date(material.activity * 1000))
            }
            else -> {
                reportDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
            }
        }
        // The certificate card is shown only when the bean carries a certificate and the caller
        // enables it. Otherwise it is hidden.
        if (material.certificate != null && certificateEnabled) {
            val certificateImg = certificate.findViewById<ElberexImageView>(R.id.image)
            certificateImg.setImage(null)
            val certTitle = certificate.findViewById<TextView>(R.id.title)
            val certDescription = certificate.findViewById<TextView>(R.id.description)
            certTitle.setText(R.string.common_certificate_text)
            // The description is the received-date label, a space, then the handler's text for
            // receivingDate, with 0 used if that date is null.
            val date = String.format(
                "%s %s",
                context.getString(R.string.common_certificate_received_date_text),
                handler.convertLongToDateString(material.certificate?.receivingDate ?: 0)

            )
            certDescription.text = date
            certificate.visibility = View.VISIBLE
            certificate.setOnClickListener {
                presenter.onClickCertificate(material.certificate)
            }
        } else {
            certificate.visibility = View.GONE
        }

        attemptsText.setText(R.string.myresults_fin_test_btn_attempts_hint_text)
        // This shows the attempt progress as current/total, so currentTurn 2 and turns 3 give
        // "2/3".
        tries.text = String.format(
            Locale.getDefault(),
            "%1\$d/%2\$d",
            material.currentTurn,
            material.turns
        )
        // While results are being checked, the attempts row is swapped for the checking notice.
        triesLayout.visibility = if (material.isChecking) View.GONE else View.VISIBLE
        resultChecking.visibility = if (material.isChecking) View.VISIBLE else View.GONE

        // Types other than Test and Survey keep the button text and placeholder from earlier
        // layout state.
        when (material.type) {
            ResultType.Test -> {
                goToMaterial.setText(R.string.myresults_goto_test_button)
                if (material.isChecking) {
                    // A test under checking gets a fixed stub drawable instead of the provider's
                    // test icon.
                    image.setPlaceholder(ContextCompat.getDrawable(context, R.drawable.ic_stub_checking_material_component))
                } else {
                    image.setPlaceholder(
                        ContextCompat.getDrawable(
                            context,
                            contentIconProvider.getIconSecondary("tests")
                        )
                    )
                }
            }
            ResultType.Survey -> {
                goToMaterial.setText(R.string.myresults_goto_survey_button)
                image.setPlaceholder(
                    ContextCompat.getDrawable(
                        context,
                        contentIconProvider.getIconSecondary("interviews")
                    )
                )
                // For surveys, the attempts label and the tries text written above are
                // overwritten. turns becomes a plain count here, so turns 5 shows "5".
                attemptsText.setText(R.string.common_questions_text)
                tries.text = String.format(
                    Locale.getDefault(),
                    "%d",
                    material.turns
                )
                // A passed survey hides the material button and shows the finished notice. Tests
                // never change either view's visibility here.
                if (material.status == MaterialStatus.PASSED) {
                    surveyHasFinished.visibility = View.VISIBLE
                    goToMaterial.visibility = View.GONE
                } else {
                    surveyHasFinished.visibility = View.GONE
                    goToMaterial.visibility = View.VISIBLE
                }
            }
            else -> {}
        }
        // The material image is set after the placeholder, so the placeholder is already in place
        // for the image component.
        image.setImage(material.image)
        // A null name is formatted by %s as the text "null".
        materialName.text = String.format(
            Locale.getDefault(),
            "%s", material.name
        )

    }

    /**
     * scores is the maximum and userScore is the achieved value, for both the labels and the arc.
     * For example, 10 and 7 give an arc filled to 7 of 10.
     */
    override fun setScores(scores: Int, userScore: Int) {
        scoresLayout.visibility = View.VISIBLE
        totalScores.text = scores.toString()
        userScores.text = userScore.toString()
        diagram.setMaxValue(scores)
        diagram.setCurrentValue(userScore)
        // build runs only after both the max and current values are set, so the diagram draws with
        // the new pair.
        diagram.build()
    }

    /**
     * The score block is collapsed with GONE. A later setScores makes it visible again.
     */
    override fun hideScoresLayout() {
        scoresLayout.visibility = View.GONE
    }
}
