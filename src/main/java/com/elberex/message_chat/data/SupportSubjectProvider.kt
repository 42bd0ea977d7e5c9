/*
 * Returns six localized support subject labels in a fixed order, reading them from resources and
 * building a new array on each call.
 */
package com.elberex.message_chat.data

import android.content.Context

import com.elberex.message_chat.R

import javax.inject.Inject

class SupportSubjectProvider @Inject constructor(private val context: Context) {

    fun get(): Array<String> {
        return arrayOf(
            context.getString(R.string.messages_subject_support_text),
            context.getString(R.string.messages_subject_other_text),
            context.getString(R.string.messages_subject_report_bug_text),
            context.getString(R.string.messages_subject_new_feature_text),
            context.getString(R.string.messages_subject_delete_account_text),
            context.getString(R.string.messages_subject_suggest_improvement_text)
        )
    }
}
