/*
 * Request-builder callback that writes the given root id under the "root_id" key.
 */
package com.elberex.myteam.services

import com.elberex.core.utils.JsonObjectBuilder

internal class MyTeamApiServiceGetHierarchyClosure2(private val rootId: Int) : (JsonObjectBuilder) -> Unit {
    override fun invoke(json: JsonObjectBuilder) {
        json.to("root_id", rootId)
    }
}
