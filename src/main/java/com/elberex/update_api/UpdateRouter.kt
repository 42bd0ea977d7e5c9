/*
 * A router contract that starts an update from a given URL string.
 */
package com.elberex.update_api

interface UpdateRouter {

    fun startUpdate(url: String)
}
