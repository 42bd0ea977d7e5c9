package com.elberex.core.data

/**
 * Download status name; var so a presenter can update it in place.
 */
class DownloadStatusStringComponent(var status: String)
