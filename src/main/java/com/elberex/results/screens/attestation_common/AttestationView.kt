/*
 * Contract that the attestation presenters call to fill in a material's header and scores.
 */
package com.elberex.results.screens.attestation_common

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The scores screen of a test or survey.
 */
abstract class AttestationView<P : Presenter<*, *, *, *>> : AndroidView<P>() {

    /**
     * certificateEnabled carries whether the certificates module is available.
     */
    abstract fun setHeaderData(material: MaterialListBean, certificateEnabled: Boolean)

    abstract fun setScores(scores: Int, userScore: Int)

    abstract fun hideScoresLayout()
}
