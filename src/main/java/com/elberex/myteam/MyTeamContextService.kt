/*
 * Provides a single shared context-based service for the team-management code that can also report
 * whether the device is connected, as read from the injected network state provider.
 */
package com.elberex.myteam

import android.content.Context

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.android.module.interactor.ContextInteractorService

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MyTeamContextService @Inject constructor(
    context: Context,
    private val networkStateProvider: NetworkStateProvider,
) : ContextInteractorService(context) {

    fun isOnline(): Boolean = networkStateProvider.isConnected
}
