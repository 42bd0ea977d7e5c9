/*
 * Keeps an RSA key pair in the Android Keystore under an alias equal to the app's package name,
 * and uses it to turn bytes into Base64 text and back. The constructor loads the keystore and
 * checks the entry. If the private key or the certificate is missing, it builds a generation spec
 * suited to the platform level and generates the pair. Neither key is cached: encrypt reads the
 * public key from the stored certificate and decrypt reads the private key, each time they are
 * called.
 */
package com.elberex.core.services

import android.content.Context
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.elberex.core.app.BaseApp
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.InvalidKeySpecException
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.security.auth.x500.X500Principal

class CipherService {

    /**
     * Resolved from the application's assembly on first access, which happens in init when the
     * alias is read, so the assembly must be ready before this class is constructed.
     */
    private val context: Context by lazy {
        val assembly = BaseApp.getApplication().assembly
        assembly.getInstance(Context::class.java)
    }
    private val keyStore: KeyStore
    private val alias: String

    /**
     * Read from the keystore on every access with no password; yields null when no entry exists
     * under the alias.
     */
    private val privateKey: Key?
        get() = keyStore.getKey(alias, null)

    /**
     * Assumes a certificate exists; init only reaches this after confirming getCertificate is
     * non-null.
     */
    private val publicKey: PublicKey
        get() = keyStore.getCertificate(alias).publicKey

    init {
        keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
        // The Android Keystore must be loaded before use; it takes no input stream, hence null.
        keyStore.load(null)
        alias = context.packageName

        // If any check below throws, this stays false and no key pair is generated.
        var shouldCreateKeyStore = false

        try {
            if (privateKey == null
                || keyStore.getCertificate(alias) == null
                || publicKey == null) {
                shouldCreateKeyStore = true
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // Validity runs from now to ten years later; only the pre-M spec uses these dates.
        if (shouldCreateKeyStore) {

            val start = GregorianCalendar()
            val end = GregorianCalendar()
            end.add(Calendar.YEAR, 10)

            // Below API 23 the legacy KeyPairGeneratorSpec is required. From API 23 the key is
            // limited to decryption with PKCS#1 padding, matching RSA_ECB_PKCS1_PADDING used in
            // decrypt.
            val spec: AlgorithmParameterSpec = if (SDK_INT < Build.VERSION_CODES.M) {
                KeyPairGeneratorSpec.Builder(context)
                        .setAlias(alias)
                        .setSubject(X500Principal("CN=$alias"))
                        .setSerialNumber(BigInteger.valueOf(1337))
                        .setStartDate(start.time)
                        .setEndDate(end.time)
                        .build()
            } else {
                KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build()
            }

            try {
                val keyGen = KeyPairGenerator.getInstance(CIPHER_ALGORITHM, KEYSTORE_PROVIDER_ANDROID_KEYSTORE)
                keyGen.initialize(spec)
                // The generated pair is stored in the keystore under the alias, so the returned
                // object is not kept.
                keyGen.generateKeyPair()
            } catch (t: Throwable) {
                try {
                    // For these three failures the alias entry is removed, so the next
                    // construction finds no key and tries again; every failure is swallowed and
                    // the constructor still completes.
                    if (t is NoSuchAlgorithmException
                            || t is InvalidAlgorithmParameterException
                            || t is NoSuchProviderException) {
                        keyStore.deleteEntry(alias)
                    }
                } catch (t2: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        NoSuchProviderException::class,
        InvalidKeySpecException::class,
        KeyStoreException::class
    )
    /**
     * With PKCS#1 v1.5 padding the input must be at least 11 bytes shorter than the key's modulus,
     * or doFinal throws. Base64.DEFAULT inserts line breaks, which decrypt accepts because it
     * decodes with the same flag.
     */
    fun encrypt(data: ByteArray): String {
        val cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT)
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        NoSuchProviderException::class
    )
    /**
     * Null or blank input gives null. Every failure is caught, including bad Base64, a missing key
     * or wrong padding, so callers get null instead of the declared exceptions.
     */
    fun decrypt(encryptedData: String?): ByteArray? {

        return try {
            if (encryptedData.isNullOrBlank()) null
            else {
                val encryptedDataArray = Base64.decode(encryptedData, Base64.DEFAULT)
                val cipher = Cipher.getInstance(RSA_ECB_PKCS1_PADDING)
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                return cipher.doFinal(encryptedDataArray)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    companion object {

        const val CIPHER_ALGORITHM = "RSA"
        const val KEYSTORE_PROVIDER_ANDROID_KEYSTORE = "AndroidKeyStore"
        const val RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding"

    }
}
