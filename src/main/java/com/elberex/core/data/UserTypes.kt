/*
 * Holds the admin user-type string, the same value as Reward.TYPE_ADMIN.
 */
package com.elberex.core.data

class UserTypes {
    companion object {
        const val TYPE_ADMIN = "admin"
    }
}
