package com.elberex.core.screens.tasks

/**
 * File extensions (lower case, without the dot) the app accepts as answers to tasks and shows as
 * materials, by kind.
 */
object LimitConstant {
    val supportedExtensionImageJpgJpegPng = listOf("jpg", "jpeg", "png")
    val supportedExtensionImage = listOf("gif", "bmp", "webp", "heic", "heif")
    val supportedExtensionVideo = listOf("mp4", "mov", "avi", "mkv", "3gp", "webm", "m4v")
    val supportedExtensionAudio = listOf("mp3", "wav", "m4a", "aac", "ogg", "flac")
    val supportedExtensionsOfDocuments = listOf("pdf", "doc", "docx", "txt", "rtf", "odt")
    val supportedExtensionsOfPresentation = listOf("ppt", "pptx", "odp")
    val supportedExtensionsOfTables = listOf("xls", "xlsx", "ods", "csv")
    val supportedExtensionDocument =
        supportedExtensionsOfDocuments + supportedExtensionsOfPresentation + supportedExtensionsOfTables
}
