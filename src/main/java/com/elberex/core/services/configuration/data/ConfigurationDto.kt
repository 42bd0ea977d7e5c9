package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** Конфигурация сервера */
class ConfigurationDto(
    val company: ConfigurationCompanyBean?, // объект Компания
    val groups: ConfigurationGroupsBean?, // объект Группы
    val support: ConfigurationSupportBean?, // объект Поддержка
    val settings: HashMap<String, String>?, // настройки Компании(для приложения)
    val registrationSettings: RegistrationDto?,
    val authTypes: List<AuthTypeDto>,
    val updatedAt: Long?,
    @SerializedName("password_policy_collection")
    val passwordPolicy: ArrayList<PasswordPolicyDTO>?,
    val branding: CompanyBrandingDto?,
    @SerializedName("credentials_settings")
    val credentialsSettings: CredentialSettingsDTO?,
    val languageSettings: LanguageSettingsDto?
) : Serializable
