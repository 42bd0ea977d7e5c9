/*
 * Gives the JVM a JCA provider named "AndroidKeyStore" that offers a KeyStore and an RSA
 * KeyPairGenerator, both backed by one in-memory map of key pairs by alias. The generator must be
 * initialized with a KeyGenParameterSpec before generateKeyPair, because that spec supplies the
 * alias. Each generated pair is then stored in the shared map. The store reads that map, returning
 * the private key and a certificate that wraps the public key.
 */
package com.elberex.authorization

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration

/**
 * The JVM has no "AndroidKeyStore": this test-only provider keeps RSA pairs in memory under their
 * alias, so the app's CipherService (and UserStorage on it) runs under Robolectric.
 */
object TestAndroidKeyStore {
    /**
     * Shared by StoreSpi and GeneratorSpi; only engineDeleteEntry removes entries, so pairs last
     * as long as this object.
     */
    private val pairs = mutableMapOf<String, KeyPair>()

    fun install() {
        // Adds the provider only if none by this name exists yet, so calling it before every test
        // never registers it twice.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(ProviderImpl())
    }

    private class ProviderImpl : Provider("AndroidKeyStore", "1.0", "test keystore") {
        init {
            // JCA creates these classes by name via reflection, so they must stay public with
            // no-argument constructors.
            put("KeyStore.AndroidKeyStore", StoreSpi::class.java.name)
            put("KeyPairGenerator.RSA", GeneratorSpi::class.java.name)
        }
    }

    /**
     * Holds only the public key; both verify methods accept anything, so no chain check here can
     * fail.
     */
    private class Cert(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded() = key.encoded
        override fun verify(key: PublicKey?) {}
        override fun verify(key: PublicKey?, sigProvider: String?) {}
        override fun toString() = "test certificate"
        override fun getPublicKey() = key
    }

    class StoreSpi : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = pairs[alias]?.private
        override fun engineGetCertificateChain(alias: String) = pairs[alias]?.let { arrayOf<Certificate>(Cert(it.public)) }
        override fun engineGetCertificate(alias: String): Certificate? = pairs[alias]?.let { Cert(it.public) }
        override fun engineGetCreationDate(alias: String) = Date()
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            // Expects a non-null chain and pairs the public key of its first certificate with the
            // given private key.
            pairs[alias] = KeyPair(chain!![0].publicKey, key as PrivateKey)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { pairs.remove(alias) }
        /**
         * Enumerates a copy of the aliases, so later changes to the map don't affect an
         * enumeration already handed out.
         */
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(pairs.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in pairs
        override fun engineSize() = pairs.size
        override fun engineIsKeyEntry(alias: String) = alias in pairs
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * Load and store do nothing, so KeyStore.load(null) succeeds and nothing is persisted.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class GeneratorSpi : KeyPairGeneratorSpi() {
        private var alias = ""
        override fun initialize(keysize: Int, random: SecureRandom?) {}
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any spec other than KeyGenParameterSpec throws ClassCastException.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        /**
         * Always makes a 1024-bit key from SunRsaSign, ignoring the spec's size, and replaces any
         * pair already under the alias. If initialize never ran, the pair is stored under "".
         */
        override fun generateKeyPair(): KeyPair =
            KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(1024) }.generateKeyPair()
                .also { pairs[alias] = it }
    }
}
