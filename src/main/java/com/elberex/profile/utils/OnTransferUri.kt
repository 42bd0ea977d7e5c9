package com.elberex.profile.utils

/**
 * Receives the path of a file picked or taken for the profile (the avatar).
 */
interface OnTransferUri {
    fun onTransfer(path: String?)
}
