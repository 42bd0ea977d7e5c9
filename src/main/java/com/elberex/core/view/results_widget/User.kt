/*
 * A user entry with id, name and image file.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.ApiFile

class User(
    val id : Int,
    val name : String,
    val image : ApiFile
)
