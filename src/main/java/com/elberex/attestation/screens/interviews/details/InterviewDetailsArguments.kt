package com.elberex.attestation.screens.interviews.details

import com.elberex.screens.ScreenArguments

/**
 * The survey whose details are shown.
 */
class InterviewDetailsArguments(val id: Int) : ScreenArguments
