package com.elberex.testing

import android.os.FileObserver
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Robolectric's own FileObserver shadow opens an inotify watch for each observer and keeps it
 * until the JVM ends. The app makes one at each start (Sentry's envelope observer), so a run of
 * the tests, each starting the app, would use up the user's inotify instances (128 by
 * default). This one watches nothing: no test reads what a FileObserver sees.
 * (robolectric.properties names it.)
 */
@Implements(FileObserver::class)
class ShadowQuietFileObserver {

    @Implementation
    protected fun __constructor__(path: String?, mask: Int) {}

    @Implementation
    protected fun __constructor__(files: List<File>?, mask: Int) {}

    @Implementation
    protected fun startWatching() {}

    @Implementation
    protected fun stopWatching() {}
}
