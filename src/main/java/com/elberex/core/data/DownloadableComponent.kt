package com.elberex.core.data

import com.elberex.downloadable.Downloadable

/**
 * The content an item downloads for offline use; null when it has nothing to download.
 */
class DownloadableComponent(val downloadable: Downloadable?)
