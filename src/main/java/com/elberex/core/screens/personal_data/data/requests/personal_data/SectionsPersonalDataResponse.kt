package com.elberex.core.screens.personal_data.data.requests.personal_data

import com.elberex.core.data.api.BaseElberexBean

/**
 * The form's sections with their questions.
 */
class SectionsPersonalDataResponse : BaseElberexBean<Section, Any>()
