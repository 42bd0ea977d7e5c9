package com.elberex.core.services

import com.elberex.downloadable.ProgressListener

/**
 * A screen that follows the download manager's progress of materials.
 */
interface DownloadProgressListener : ProgressListener
