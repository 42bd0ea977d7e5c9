package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean

/**
 * Answer to the modules request: every module of the company.
 */
class ModulesResponse : BaseElberexBean<List<ConfigurationModuleDto>, Any>()
