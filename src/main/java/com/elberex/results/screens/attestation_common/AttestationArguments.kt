package com.elberex.results.screens.attestation_common

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.ScreenArguments

/**
 * The test or survey of the results list whose scores are shown.
 */
class AttestationArguments(val material: MaterialListBean) : ScreenArguments
