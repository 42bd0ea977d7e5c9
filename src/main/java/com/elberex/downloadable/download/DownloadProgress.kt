package com.elberex.downloadable.download

/**
 * Progress of a [FileDownloader] download: bytes on disk so far and the expected total (0 when
 * unknown).
 */
class DownloadProgress(val read: Long, val total: Long)
