/*
 * Picks a video quality from a stored user preference and the map of available qualities. The
 * chosen value is cached in memory until cleared, and setQualityByUser also persists it.
 */
package com.elberex.core.screens.videoplayer.video_quality

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

class QualityController @Inject constructor(
        private val keyValueStore: KeyValueStore
) {
  companion object {
    private const val VIDEO_QUALITY_BY_USER = "video_quality_by_user"
  }

  private var quality: Quality? = null
  /**
   * Keys are the available qualities and values mark which are downloaded; the map starts empty
   * until setDownloadedQualityMap fills it.
   */
  private val availableQuality = HashMap<Quality, Boolean>()
  private val qualityAscList = arrayOf(Quality.SD, Quality.HD)
  private val defaultQuality: Quality = qualityAscList.first()

  val currentQuality: Quality
    get() = quality ?: getUserQuality().also { quality = it }

  fun getUserQuality(): Quality {
    // valueOf throws if the stored name matches no Quality. If the map is empty nothing is
    // available, so SD is returned; with stored HD and a map of {SD=false}, the result is SD.
    var vq = Quality.valueOf(keyValueStore.getString(VIDEO_QUALITY_BY_USER, defaultQuality.name))
    if (!isAvailable(vq)) {
      vq = availableQuality.keys.firstOrNull() ?: defaultQuality
    }
    return vq
  }

  fun getDownloadedQuality(): Quality {
    // Returns the lowest downloaded quality: {SD=false, HD=true} gives HD.
    return qualityAscList.firstOrNull { isDownloaded(it) } ?: getUserQuality()
  }

  fun setQuality(quality: Quality) {
    this.quality = quality
  }

  fun setQualityByUser(quality: Quality) {
    setQuality(quality)
    keyValueStore.setString(VIDEO_QUALITY_BY_USER, quality.name)
  }

  fun clearQuality() {
    quality = null
    // Resets both the cache and the stored preference to SD.
    keyValueStore.setString(VIDEO_QUALITY_BY_USER, Quality.SD.name)
  }

  fun setDownloadedQualityMap(qualityMap: Map<Quality, Boolean>) {
    availableQuality.clear()
    availableQuality.putAll(qualityMap)
  }

  fun isAvailable(quality: Quality) = availableQuality.containsKey(quality)

  fun isDownloaded(quality: Quality) = isAvailable(quality) && availableQuality[quality] ?: false
}
