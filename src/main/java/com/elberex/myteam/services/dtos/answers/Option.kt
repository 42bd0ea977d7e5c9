package com.elberex.myteam.services.dtos.answers

/**
 * One answer option of a question: a text ([StringOption]) or a picture ([ImageOption]).
 * Built by AnswerDeserializer from the "answer" value.
 */
interface Option
