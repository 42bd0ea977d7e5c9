/*
 * Carries a tab name that the home presenter uses to select a pager page.
 */
package com.elberex.attestation.screens.attestation

import com.elberex.screens.ScreenArguments

class AttestationTabArguments(
    val tab: String
) : ScreenArguments
