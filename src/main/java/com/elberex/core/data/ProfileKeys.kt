/*
 * Supplies localized profile labels from string resources through an injected Android Context.
 * Each property has a custom getter, so every access reads the resource again rather than caching
 * it, and it follows the context's current configuration.
 */
package com.elberex.core.data

import android.content.Context
import com.elberex.core.R
import com.elberex.core.string
import javax.inject.Inject

/**
 * The internal constructor limits direct construction to this module; elsewhere instances come
 * through injection.
 */
class ProfileKeys @Inject internal constructor(private val context: Context) {

    val manager get() = context.string(R.string.profile_manager_title_text)

    val initials get() = context.string(R.string.profile_initials_text)

    val lastActivity get() = context.string(R.string.common_last_active_s_at_s_text)

    val email get() = context.string(R.string.profile_email_text)

    val phone get() = context.string(R.string.profile_phone_text)

    val contacts get() = context.string(R.string.profile_contacts_text)

    val groups get() = context.string(R.string.common_groups_text)

    val myGroups get() = context.string(R.string.profile_my_groups_text)

    val region get() = context.string(R.string.common_user_group_name_region)

    val city get() = context.string(R.string.common_user_group_name_city)

    val role get() = context.string(R.string.common_user_group_name_role)

    val position get() = context.string(R.string.common_user_group_name_position)

    val team get() = context.string(R.string.common_user_group_name_team)

    val department get() = context.string(R.string.common_user_group_name_department)

    val assignment get() = context.string(R.string.common_user_group_name_assignment)

    /**
     * An empty email is labeled with the enter-new-email resource rather than a separate empty
     * message.
     */
    val emptyEmail get() = context.string(R.string.profile_enter_new_email)

    /**
     * An empty phone is labeled with the not-verified resource rather than a separate empty
     * message.
     */
    val emptyPhone get() = context.string(R.string.profile_phone_not_verified_text)

    /**
     * Only this property declares its String type explicitly; the others infer it from
     * context.string.
     */
    val forms: String get() = context.string(R.string.auth_form_screen_title_text)

}
