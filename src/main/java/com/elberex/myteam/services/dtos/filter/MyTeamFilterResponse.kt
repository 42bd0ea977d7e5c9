/*
 * Filter form layout: the questions and the sections they link to by sectionId.
 */
package com.elberex.myteam.services.dtos.filter

class MyTeamFilterResponse(
    val formQuestions: List<FilterFormQuestionDto>,
    val formSections: List<FilterFormSectionDto>
)
