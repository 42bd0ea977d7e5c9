package com.elberex.results.screens.attestation_common

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.android.screen.base.AndroidView

/**
 * The scores screen of a test or survey.
 */
abstract class AttestationView<P : AttestationPresenter<*, *>> : AndroidView<P>() {

    abstract fun setHeaderData(material: MaterialListBean, certificateEnabled: Boolean)

    abstract fun setScores(scores: Int, userScore: Int)

    abstract fun hideScoresLayout()
}
