package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.InfoAllDataUpdateDto

/**
 * The update times as the server sends them.
 */
typealias InfoUpdatesNetworkData = InfoAllDataUpdateDto
