package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationInteractor

import java.io.IOException

class HtmlInteractor : PresentationInteractor() {

    @Throws(IOException::class)
    override suspend fun getContentUri(url: String): String? {
        val str = super.getContentUri(url)
        return str?.let { if(str.startsWith("/")) {"file://$it"} else {str} }
    }
}
