/*
 * An AndroidAppEventBus built from the @AppContext Context; @Singleton lets every injection point
 * within that scope share one instance.
 */
package com.elberex.message_chat.screens.news_feed.data

import android.content.Context
import com.elberex.core.events.AndroidAppEventBus
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NewsEventBus @Inject constructor(@AppContext context: Context) :
        AndroidAppEventBus(context)
