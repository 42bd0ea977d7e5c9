/*
 * Turns the base content URI into a SCORM player URL; when the base class returns null, the result
 * stays null.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.presentation.PresentationInteractor

class ScormInteractor : PresentationInteractor() {
    private val scormPlayer = BaseApp.getApplication().assembly.getInstance(ScormPlayer::class.java)

    override suspend fun getContentUri(url: String): String? = super.getContentUri(url)?.let {
        scormPlayer.getScormUri(it)
    }
}
