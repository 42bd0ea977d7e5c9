/*
 * Fetches the latest build for the current company and build type, turning an API error into a
 * CodeException and a success into an ApiFile.
 */
package com.elberex.update_common.usecase

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.core.services.CodeException
import com.elberex.core.utils.UseCase

class GetUpdateUseCase(
    private val companyIdProvider: CompanyIdProvider,
    @IsUnitedBuild private val isUnitedBuild: Boolean,
    private val networkApi: UpdateApiServices,
) : UseCase<GetUpdateUseCase.Arguments, ApiFile?>() {

    override suspend fun execute(args: Arguments?): ApiFile? {
        // Null arguments return null without making a network call.
        if (args == null) {
            return null
        }
        val result = networkApi.getLastBuild(companyIdProvider.get(), args.isMarket, isUnitedBuild)
        val error = result.error
        if (error != null) {
            throw CodeException(error.code)
        }
        // A response with neither an error nor a success yields null, and a missing filesize
        // becomes 0.
        return result.success?.let {
            ApiFile(it.url, it.filesize ?: 0L)
        }
    }

    class Arguments(val isMarket: Boolean)
}
