/*
 * Entry activity that either finishes at once or passes itself to the application's deeplink
 * startup. The crutch flag in TrashCrutchStorage is set the first time it is seen unset, and that
 * run always proceeds to startup.
 */
package com.elberex.core.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.trash.TrashCrutchStorage
import com.elberex.screens.android.app.BaseApplication

class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val crutchStorage = BaseApp.getApplication().assembly.getInstance(TrashCrutchStorage::class.java)

        if (crutchStorage.dontFirstStartAfterUpdateCrutch) {
            // Closes a duplicate launch: the activity is not the task root, carries no URI to
            // open, and AuthStorage does not report a first start after update.
            if (!isTaskRoot && this.intent.data == null &&
                !BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java).firstStartAfterUpdate
            ) {
                finish()
                return
            }
        } else { crutchStorage.dontFirstStartAfterUpdateCrutch = true }

        (application as BaseApplication).startAppFromDeeplink(this)
    }
}
