package com.elberex.info.services

import com.elberex.downloadable.ProgressListener

/**
 * A listener of the download queue's progress for the info screens.
 */
interface DownloadProgressListener : ProgressListener
