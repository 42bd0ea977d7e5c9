/*
 * Error record that ties a uid and id to a code and message.
 */
package com.elberex.core.data.api

class MaterialLogError(
    var uid: String,

    var id: Int,

    var code: Int,

    var message: String
)
