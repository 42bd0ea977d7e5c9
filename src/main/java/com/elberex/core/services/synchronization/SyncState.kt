package com.elberex.core.services.synchronization

/**
 * Progress of a content load: synchronizedModules of totalModules tasks are done.
 */
class SyncState(val synchronizedModules: Int, val totalModules: Int)
