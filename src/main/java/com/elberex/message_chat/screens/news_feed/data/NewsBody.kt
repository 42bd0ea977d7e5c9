/*
 * Post content: text, images, survey and files are nullable; settings is declared non-null.
 */
package com.elberex.message_chat.screens.news_feed.data

class NewsBody(
        val text: String?,
        val images: MutableList<UploadedFile>?,
        val survey: Survey?,
        val files: MutableList<UploadedFile>?,
        val settings: NewsItemSettings
)
