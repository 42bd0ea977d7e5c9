package com.elberex.info

import com.elberex.feather.Provides
import com.elberex.info.annotations.InfoDao
import com.elberex.info.services.InfoStringProvider
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.DependencyContainer
import android.content.Context
import javax.inject.Singleton

/**
 * Bindings of the info module: its database behind @InfoDao and the string provider, which is
 * built from the application context.
 */
class InfoDependencies : DependencyContainer {

    @Provides
    @Singleton
    @InfoDao
    fun provideInfoDao(provider: InfoDaoProvider): DaoProvider = provider

    @Provides
    fun provideInfoStringProvider(@AppContext context: Context): InfoStringProvider = InfoStringProvider(context)
}
