/*
 * Holds a mutable DownloadStatus, so holders can update it in place.
 */
package com.elberex.core.data

import com.elberex.downloadable.DownloadStatus

class DownloadStatusComponent(var status: DownloadStatus)
