package com.elberex.core.screens

import android.content.Context
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.providers.MessagesDaoProvider
import com.elberex.core.providers.admin_channel.MessagesDao
import com.elberex.core.screens.certificates.CertificateContextInteractorService
import com.elberex.core.screens.certificates.CertificateContextInteractorServiceInterface
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.core.screens.share_screen.service.ShareContextInteractorServiceInterface
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.NamingRule
import com.elberex.feather.Provides
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton

/**
 * Bindings that the core screens' services are asked for by interface or qualifier: the messages
 * database behind blocking messages, where certificate images are kept, and the context services
 * of the certificate and share sheets.
 */
class CoreScreensDependencies : DependencyContainer {

    @Provides
    @Singleton
    @MessagesDao
    fun provideMessagesDao(provider: MessagesDaoProvider): DaoProvider = provider

    @Provides
    @CertificateNamingRule
    fun provideCertificateNamingRule(@AppContext context: Context): NamingRule =
        AndroidSimpleFilesDirNamingRule(context)

    /**
     * The service finds the downloaded image by the certificate naming rule.
     */
    @Provides
    fun provideCertificateContextService(
        @AppContext context: Context,
        shareHelper: ShareHelperProvider,
        @CertificateNamingRule namingRule: NamingRule
    ): CertificateContextInteractorServiceInterface =
        CertificateContextInteractorService(context, shareHelper, namingRule)

    @Provides
    fun provideShareContextService(service: ShareContextInteractorService): ShareContextInteractorServiceInterface =
        service
}
