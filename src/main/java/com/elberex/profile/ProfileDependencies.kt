/*
 * Binds each profile service interface to its implementation: the assembly injects the
 * implementation and hands the same instance out under the interface.
 */
package com.elberex.profile

import com.elberex.feather.Provides
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.IResourceManager
import com.elberex.profile.utils.ProfileInteractorContextService
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.assembly.DependencyContainer

/**
 * The implementations of the dashboard module's service interfaces, for the application assembly.
 */
class ProfileDependencies : DependencyContainer {

    @Provides
    fun contextService(impl: ProfileInteractorContextService): IProfileInteractorContextService = impl

    @Provides
    fun resourceManager(impl: ProfileResourceManager): IResourceManager = impl
}
