/*
 * Launch arguments for a SCORM screen: url and title go to the base class, alongside initial
 * course data, display flags, analytics and a data-update callback.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.presentation.PresentationArguments

class ScormArguments(
        url: String,
        title: String?,
        val data: String?,
        val mobileIncompatibility: Boolean,
        val webLinkToMaterial: String,
        val analyticArgs: Map<String, Any?> = mutableMapOf(),
        val scormDataUpdate: (data: String) -> Unit
) : PresentationArguments(url, title)
