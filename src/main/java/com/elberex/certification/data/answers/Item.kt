package com.elberex.certification.data.answers

/**
 * One entry of a question's item list: an answer to grade or a plain element shown with it.
 */
interface Item
