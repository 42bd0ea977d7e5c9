package com.elberex.commonresources.views

/**
 * Labels shown by StatusTextView for each material status; isFemale picks the feminine form where
 * the language has one.
 */
interface CommonStringProvider {
    fun getSuccess(isFemale: Boolean): String
    fun getFailed(isFemale: Boolean): String
    fun getChecked(isFemale: Boolean): String
    fun getNew(isFemale: Boolean): String
    fun getInProgress(isFemale: Boolean): String
    fun getOnChecking(isFemale: Boolean): String
    fun getAssigned(isFemale: Boolean): String
}
