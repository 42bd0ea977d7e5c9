/*
 * Holds the HD and SD files of one video; neither is nullable.
 */
package com.elberex.core.view.results_widget

class Video(
    val hd : com.elberex.commonresources.data.api.ApiFile,
    val sd : com.elberex.commonresources.data.api.ApiFile
) {

}
