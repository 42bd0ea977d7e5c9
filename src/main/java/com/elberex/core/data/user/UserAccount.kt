/*
 * Immutable account snapshot; login, password and last typed login may be null after decryption.
 */
package com.elberex.core.data.user

class UserAccount(val id: Int, val login: String?,
                  val password: String?,
                  val isSavePasswordCheckBox: Boolean = false,
                  val useBiometricAuth: Boolean?,
                  val lastInputedLoginField: String?,
                  val loginVariants: List<String>)
