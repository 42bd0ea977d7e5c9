package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.presentation.PresentationInteractor

import java.io.IOException

class HtmlInteractor : PresentationInteractor() {

    @Throws(IOException::class)
    override suspend fun getContentUri(url: String): String? {
        val contentUri = super.getContentUri(url)
        return contentUri?.let { if(contentUri.startsWith("/")) {"file://$it"} else {contentUri} }
    }
}
