package com.elberex.myteam.services.dtos.answers

/**
 * Answer option given as text.
 */
class StringOption(val answer: String) : Option
