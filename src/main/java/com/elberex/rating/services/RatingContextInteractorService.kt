package com.elberex.rating.services

import android.content.Context

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.android.module.interactor.ContextInteractorService

import javax.inject.Inject

/**
 * What the achievements screens need from the device: whether it is online.
 */
class RatingContextInteractorService @Inject constructor(
    context: Context,
    private val networkStateProvider: NetworkStateProvider
) : ContextInteractorService(context) {

    /** The connectivity at the moment it is read. */
    val isOnline: Boolean
        get() = networkStateProvider.isConnected
}
