package com.elberex.tasks.data.api.response

/**
 * The answer to an answers page request; success is missing when the server refused it.
 */
class AnswersResponse(val success: AnswersListDto?)
