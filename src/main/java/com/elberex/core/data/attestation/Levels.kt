/*
 * Holds interview level DTOs; FullInterviewsResponse uses it as its first type argument.
 */
package com.elberex.core.data.attestation

import com.elberex.core.data.api.InterviewLevelDTO

class Levels(var levels: Array<InterviewLevelDTO>? = null)
