/*
 * Stand-in for Huawei Mobile Services / AppGallery Connect, whose repository cannot be reached.
 * RemoteMessage: a push message's sent time (ms) and data.
 */
package com.huawei.hms.push

class RemoteMessage(val sentTime: Long, val dataOfMap: Map<String, String>)
