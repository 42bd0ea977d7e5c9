/*
 * Holds a user's profile, groups, role and preferences. allowSkipMaterials is an integer flag that
 * counts as allowed only when it equals ALLOW.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.GroupBean

class User(
        var id: Int,
        var login: String,
        var firstName: String,
        var lastName: String,
        var email: String,
        var phone: String,
        var avatar: ApiFile,
        var groups: List<GroupBean>,
        var role: Role,
        var isEmailVerified: Boolean,
        var allowSkipMaterials: Int,
        var chief: Chief,
        var savePassword: Boolean? = null,
        var useBiometric: Boolean? = null) {

    enum class Role {
        BOSS,
        USER
    }

    /**
     * Any value other than 1 returns false, including DISALLOW's 0 and also 2.
     */
    fun isAllowSkipMaterials(): Boolean = allowSkipMaterials == ALLOW

    companion object {
        const val ALLOW = 1
        const val DISALLOW = 0
    }

}
