/*
 * Supplies KeyValueStore as a function value, asking the application assembly for an instance on
 * each call.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

class ConfigurationManagerSpecialInlinedLazyInjectClosure7 : () -> KeyValueStore {
    override fun invoke(): KeyValueStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
}
