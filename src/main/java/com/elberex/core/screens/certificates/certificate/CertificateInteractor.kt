/*
 * Maps a certificate URL to a local path through a naming rule and checks whether that file
 * exists. If it does not, the file is downloaded on the io scheduler and the path is emitted once
 * it is written. The rule and the downloader are built lazily, so the assembly lookup waits until
 * a certificate is first requested.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.io.File
import javax.inject.Inject

/**
 * Finds a certificate image where the certificate naming rule keeps it, downloading it there when
 * it is missing.
 */
class CertificateInteractor @Inject constructor(
    private val okHttpClient: OkHttpClient
) : Interactor() {

    private val namingRule: NamingRule by lazy {
        // The rule is looked up by the CertificateNamingRule qualifier, the same rule the
        // downloader writes with, so checked paths and written paths agree.
        BaseApp.getApplication().assembly.getNamedInstance(NamingRule::class.java, CertificateNamingRule::class.java)
    }

    private val fileDownloader by lazy {
        // The downloader is built from the lazy naming rule above, so creating it also triggers
        // the rule lookup.
        FileDownloader(okHttpClient, namingRule, DownloadLifecycleController.AlwaysActual())
    }

    /**
     * Both isDownloaded and the path emitted by loadCertificate come from this mapping, so they
     * name the same file for a URL.
     */
    fun getFilePath(url: String): String =
        namingRule.getFilenameFromDownloadable(SimpleUrlDownloadable(url))

    fun isDownloaded(url: String): Boolean = File(getFilePath(url)).exists()

    /**
     * Emits the local path once the file is on disk.
     */
    fun loadCertificate(url: String): Single<String> =
        fileDownloader.downloadOne(SimpleUrlDownloadable(url))
            .ignoreElements()
            .toSingle { getFilePath(url) }
            .subscribeOn(Schedulers.io())
}
