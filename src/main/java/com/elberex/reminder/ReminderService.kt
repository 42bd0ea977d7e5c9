/*
 * Keeps one ReminderThread per service instance: the first start command creates and starts it,
 * later commands ask it to update configs, and destruction stops it and clears the reference.
 */
package com.elberex.reminder

import android.app.Service
import android.content.Intent

class ReminderService : Service() {

  private var mThread: ReminderThread? = null

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int,
  ): Int {
    initThread()
    return super.onStartCommand(intent, flags, startId)
  }

  private fun initThread() {
    if (mThread == null) {
      mThread = ReminderThread(applicationContext)
      mThread?.start()
    } else {
      mThread?.updateConfigs()
    }
  }

  override fun onDestroy() {
    mThread?.stopThread()
    mThread = null
    super.onDestroy()
  }

  override fun onBind(intent: Intent?): Nothing? = null
}
