/*
 * Watches the default network: isConnected asks the system at once, while listeners get available
 * and lost events on the main thread, with the system callback held only from the first listener
 * to the last.
 */
package com.elberex.core.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import java.util.concurrent.CopyOnWriteArraySet

/**
 * NetworkStateProvider on the system connectivity service. Listeners are called on the main
 * thread; the system callback is registered only while someone listens.
 */
class NetworkStateManager(context: Context) : NetworkStateProvider {

    private val connectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Copy-on-write lets callbacks iterate while listeners change; adding one twice is ignored.
     */
    private val listeners = CopyOnWriteArraySet<NetworkStateListener>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Network callbacks come off the main thread, so events are posted to the main looper.
            mainHandler.post { listeners.forEach { it.networkAvailable() } }
        }

        override fun onLost(network: Network) {
            mainHandler.post { listeners.forEach { it.networkUnavailable() } }
        }
    }

    @Suppress("DEPRECATION")
    override fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    @Synchronized
    override fun addListener(listener: NetworkStateListener) {
        // The callback is registered only when the set goes from empty to one listener.
        if (listeners.add(listener) && listeners.size == 1) {
            connectivityManager.registerDefaultNetworkCallback(callback)
        }
    }

    @Synchronized
    override fun removeListener(listener: NetworkStateListener) {
        // Removing an unknown listener does nothing, so the callback is unregistered only once.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            connectivityManager.unregisterNetworkCallback(callback)
        }
    }
}
