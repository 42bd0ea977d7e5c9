/*
 * Binds to DownloadService and hands its binder to a caller once the connection is ready. init
 * starts the bind with BIND_AUTO_CREATE. On connect, the binder is stored, initialised with the
 * app's SSL context, trust manager and a downloads database provider, then passed to the callback.
 * getService returns the stored binder and stays null until a connection arrives. Errors while
 * binding or initialising are reported to analytics and rethrown.
 */
package com.elberex.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.CoreAnalyticService
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.downloadable.DownloadService
import com.elberex.downloadable.DownloadServiceBinder
import javax.inject.Singleton

@Singleton
class DownloadServiceProvider(
        val context: Context
) {

    /**
     * Resolved lazily, so analytics is looked up in the assembly only when an error or disconnect
     * is first reported.
     */
    private val analytics: CoreAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreAnalyticService::class.java)
    }

    private var binder: DownloadServiceBinder? = null

    fun getService() = binder

    fun init(callback: (DownloadServiceBinder) -> Unit) {
        val serviceIntent = Intent(context, DownloadService::class.java)
        try {
            context.bindService(serviceIntent, object : ServiceConnection {
                // Nullable as the platform may hand them (a host without the service gives nulls).
                override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                    try {
                        if (service !is DownloadServiceBinder) return
                        // Stored before init runs, so getService already returns this binder even
                        // if init or the callback then throws.
                        binder = service
                        val sslConfig = BaseApp.getApplication().assembly.getInstance(SslConfiguration::class.java)
                        service.init(context, sslConfig.sslContext, sslConfig.trustManager, ElberexAndroidDownloadsDaoProvider(context))
                        callback(service)
                    } catch (t: Throwable) {
                        analytics.sendDownloadServiceInitError(t)
                        throw t
                    }
                }
                override fun onServiceDisconnected(name: ComponentName?) {
                    analytics.sendDownloadServiceDisconnected(name?.className)
                }
            }, Context.BIND_AUTO_CREATE)
        } catch (t: Throwable) {
            analytics.sendDownloadServiceInitError(t)
            throw t
        }
    }

}
