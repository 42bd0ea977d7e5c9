/*
 * A file reference given as a url plus a size; both are mutable.
 */
package com.elberex.message_chat.screens.news_feed.data

class UploadedFile(
        var url: String,
        var size: Long
)
