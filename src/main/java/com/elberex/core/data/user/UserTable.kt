/*
 * Defines the ORMLite table that stores the local user record, one row per user, keyed by the id
 * column. ORMLite builds rows through the no-argument constructor and fills the annotated fields
 * by reflection. The ProfileBean constructor copies only id, names, email, phone, login and
 * avatar, so every other column keeps its declared default until set by the caller. Groups and
 * avatar are stored as Java-serialized blobs rather than as separate tables.
 */
package com.elberex.core.data.user

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.api.GroupBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
@DatabaseAutoMigration(ignoreErrors = true)
class UserTable : Serializable {

    /**
     * Password, company, chief contacts, auth and biometric settings are not in the profile and
     * stay at their defaults here.
     */
    constructor(dto: ProfileBean) {
        id = dto.id
        firstName = dto.firstname
        lastName = dto.lastname
        email = dto.email
        phone = dto.phone
        login = dto.login
        avatar = dto.avatar
    }

    /**
     * ORMLite needs this no-argument constructor to create instances when reading rows.
     */
    constructor()

    /**
     * Each name here is the SQL column name of the matching annotated field below, so renaming a
     * constant renames the column.
     */
    companion object {
        const val COLUMN_COMPANY_ID = "company_id"
        const val COLUMN_ID = "id"
        const val COLUMN_PASSWORD = "password"
        const val COLUMN_LOGIN = "login"
        const val COLUMN_USER_TYPE = "user_type"
        const val COLUMN_FIRSTNAME = "firstname"
        const val COLUMN_LASTNAME = "lastname"
        const val COLUMN_EMAIL = "email"
        const val COLUMN_PHONE = "phone"
        const val COLUMN_CHIEF_NAME = "chief_name"
        const val COLUMN_CHIEF_PHONE = "chief_phone"
        const val COLUMN_CHIEF_EMAIL = "chief_email"
        const val COLUMN_LAST_INPUTED_LOGIN_FIELD = "last_inputed_login_field"
        const val COLUMN_AUTH_TYPE = "auth_type"
        const val COLUMN_GROUPS = "groups"
        const val COLUMN_AVATAR = "avatar"
        const val COLUMN_SAVE_PASSWORD = "save_password"
        const val COLUMN_ALLOW_SKIP_MATERIALS = "allow_skip_materials"
        const val COLUMN_EMAIL_VERIFIED = "is_email_verified"
        const val COLUMN_USE_BIOMETRIC_AUTH = "use_biometric_auth"
        const val COLUMN_BIOMETRY_WAS_SHOWN = "biometry_was_shown"
    }

    /**
     * id = true makes this the primary key with no autogeneration, so the value must come from the
     * profile; two records with the same id map to the same row.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_COMPANY_ID)
    var companyId: Int = 0

    @DatabaseField(columnName = COLUMN_PASSWORD)
    var password = ""

    @DatabaseField(columnName = COLUMN_LOGIN)
    var login = ""

    @DatabaseField(columnName = COLUMN_USER_TYPE)
    var userType: Int = 0

    @DatabaseField(columnName = COLUMN_FIRSTNAME)
    var firstName = ""

    @DatabaseField(columnName = COLUMN_LASTNAME)
    var lastName = ""

    @DatabaseField(columnName = COLUMN_EMAIL)
    var email = ""

    @DatabaseField(columnName = COLUMN_PHONE)
    var phone = ""

    @DatabaseField(columnName = COLUMN_CHIEF_NAME)
    var chiefName = ""

    /**
     * Defaults to "-" rather than empty, unlike chiefName.
     */
    @DatabaseField(columnName = COLUMN_CHIEF_PHONE)
    var chiefPhone = "-"

    @DatabaseField(columnName = COLUMN_CHIEF_EMAIL)
    var chiefEmail = "-"

    @DatabaseField(columnName = COLUMN_LAST_INPUTED_LOGIN_FIELD)
    var lastInputedLoginField: String = ""

    @DatabaseField(columnName = COLUMN_AUTH_TYPE)
    var authType: String = "login"

    /**
     * SERIALIZABLE stores the whole list as one serialized value, so GroupBean must be
     * Serializable and the list cannot be queried by its contents.
     */
    @DatabaseField(columnName = COLUMN_GROUPS, dataType = DataType.SERIALIZABLE)
    var groups: ArrayList<GroupBean>? = null

    @DatabaseField(columnName = COLUMN_AVATAR, dataType = DataType.SERIALIZABLE)
    var avatar: ApiFile? = null

    @DatabaseField(columnName = COLUMN_SAVE_PASSWORD)
    var savePassword: Boolean = false

    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_MATERIALS)
    var allowSkipMaterials: Int = 0

    @DatabaseField(columnName = COLUMN_EMAIL_VERIFIED)
    var isEmailVerified: Boolean = false

    /**
     * Nullable, so the column can hold null as a state distinct from false.
     */
    @DatabaseField(columnName = COLUMN_USE_BIOMETRIC_AUTH)
    var useBiometricAuth: Boolean? = null

    @DatabaseField(columnName = COLUMN_BIOMETRY_WAS_SHOWN)
    var biometryWasShown: Boolean = false
}
