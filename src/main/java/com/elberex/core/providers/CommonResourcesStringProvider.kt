/*
 * Supplies localized status labels, choosing a feminine-form string when isFemale is set and the
 * default form otherwise. Every label is read through the given Context.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.commonresources.views.CommonStringProvider
import com.elberex.core.R
import com.elberex.core.string

class CommonResourcesStringProvider(private val context: Context) : CommonStringProvider {
    override fun getSuccess(isFemale: Boolean): String {
        // The two forms use different keys: the feminine "passed" text or the general "completed"
        // text.
        return if(isFemale) string(context, R.string.common_passed_fem_gen_status_text) else string(context, R.string.common_completed_status_text)
    }

    override fun getFailed(isFemale: Boolean): String {
        return if(isFemale) string(context, R.string.common_failed_fem_gen_status_text) else string(context, R.string.common_failed_status_text)
    }

    override fun getChecked(isFemale: Boolean): String {
        return if(isFemale) string(context, R.string.common_checked_fem_gen_status_text) else string(context, R.string.common_checked_status_text)
    }

    override fun getNew(isFemale: Boolean): String {
        return if(isFemale) string(context, R.string.common_new_fem_gen_status_text) else string(context, R.string.common_new_status_text)
    }

    override fun getInProgress(isFemale: Boolean): String {
        // Ignores isFemale; getOnChecking below does the same, giving one string for both forms.
        return string(context, R.string.common_in_progress_status_text)
    }

    override fun getOnChecking(isFemale: Boolean): String {
        return string(context, R.string.common_under_check_status_text)
    }

    override fun getAssigned(isFemale: Boolean): String {
        // The default form reads the lowercase assigned resource rather than a status_text key.
        return if(isFemale) string(context, R.string.common_assigned_fem_gen_status_text) else string(context, R.string.common_assigned_lowcase_text)
    }
}
