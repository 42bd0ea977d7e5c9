package com.elberex.results.screens.attestation_common

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Reads a test's or survey's current result from the device.
 */
abstract class AttestationInteractor : Interactor() {

    /** The entry of the results list rebuilt from what is stored now. */
    abstract fun updateMaterial(material: MaterialListBean): MaterialListBean
}
