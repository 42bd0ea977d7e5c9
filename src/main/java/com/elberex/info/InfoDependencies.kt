/*
 * Feather @Provides methods that the container calls to build the info module's objects from
 * objects the app already provides, such as the context, HTTP client and network state.
 */
package com.elberex.info

import com.elberex.feather.Provides
import com.elberex.info.annotations.InfoDao
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.InfoStringProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import okhttp3.OkHttpClient
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.DependencyContainer
import android.content.Context
import javax.inject.Singleton

/**
 * Bindings of the info module: its database behind @InfoDao, the string provider, which is
 * built from the application context, and the downloads of its materials.
 */
class InfoDependencies : DependencyContainer {

    @Provides
    @Singleton
    @InfoDao
    fun provideInfoDao(provider: InfoDaoProvider): DaoProvider = provider

    @Provides
    fun provideInfoStringProvider(@AppContext context: Context): InfoStringProvider = InfoStringProvider(context)

    /**
     * One shared service built from the app context, the download binder, the HTTP client and the
     * network state; consumers depend on the interface only.
     */
    @Provides
    @Singleton
    fun provideInfoContextInteractorService(
        @AppContext context: Context,
        binder: DownloadServiceBinder,
        client: OkHttpClient,
        networkStateProvider: NetworkStateProvider
    ): InfoContextInteractorServiceInterface =
        InfoContextInteractorService(context, binder, client, networkStateProvider)
}
