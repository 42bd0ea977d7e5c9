package com.elberex.attestation

import com.elberex.ModuleTestApp

/** The app of the evaluations module's tests. */
class AttestationTestApp : ModuleTestApp()
