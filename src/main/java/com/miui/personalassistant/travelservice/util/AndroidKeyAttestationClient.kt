/*
 * Builds a one-time key attestation request. It creates a fresh EC P-256 key in the Android
 * Keystore, bound to a random 32-byte challenge, then reads its certificate chain and signs the
 * caller's JSON with that key. generateAttestationChain must run before signData, because signData
 * loads the private key by the same alias. The key is deleted in a finally block, so it can never
 * sign again after the request is built.
 */
package com.miui.personalassistant.travelservice.util

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.Signature
import java.security.SignatureException
import java.security.UnrecoverableKeyException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.spec.ECGenParameterSpec
import java.util.UUID

object AndroidKeyAttestationClient {

    @Throws(
        IOException::class,
        InvalidAlgorithmParameterException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class,
        CertificateException::class
    )
    /**
     * A null alias fails the !! before any key is made. The generated pair is stored in the
     * keystore under the alias, and the chain is read back from a freshly loaded KeyStore rather
     * than taken from the generator.
     */
    fun generateAttestationChain(
        alias: String?,
        attestationChallenge: ByteArray?, // Challenge 字节
    ): Array<Certificate> {
        val builder: KeyGenParameterSpec.Builder =
            KeyGenParameterSpec.Builder(
                alias!!,
                KeyProperties.PURPOSE_SIGN or KeyProperties.PURPOSE_VERIFY
            )
                .setAlgorithmParameterSpec(ECGenParameterSpec("secp256r1"))
                .setDigests(KeyProperties.DIGEST_SHA256)
                .setAttestationChallenge(attestationChallenge) // 设置 Challenge
                .setKeySize(256)
        val keySpec: KeyGenParameterSpec = builder.build()

        val keyPairGenerator =
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore")
        keyPairGenerator.initialize(keySpec)
        keyPairGenerator.generateKeyPair()

        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        return keyStore.getCertificateChain(alias!!)
    }

    @Throws(
        IOException::class,
        InvalidKeyException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        SignatureException::class,
        UnrecoverableKeyException::class,
        CertificateException::class
    )
    /**
     * A missing alias leaves getKey returning null, and the cast then throws. The data is encoded
     * as UTF-8 before signing, so a verifier must hash the same UTF-8 bytes.
     */
    fun signData(alias: String?, data: String?): ByteArray {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)

        val privateKey: PrivateKey = keyStore.getKey(alias, null) as PrivateKey

        val signature = Signature.getInstance("SHA256withECDSA")
        signature.initSign(privateKey)
        signature.update(data!!.toByteArray(Charsets.UTF_8))

        return signature.sign()
    }


    fun generateAttestationRequest(customDataJson: String): AttestationRequest? {
        val random = SecureRandom()
        // 32 random bytes from SecureRandom become the challenge embedded in the attestation
        // certificate.
        val randomBytes = ByteArray(32) // 256-bit challenge
        random.nextBytes(randomBytes)
        val attestationChallenge = randomBytes

        // A timestamp plus a random UUID keeps concurrent requests from colliding on, or
        // overwriting, an existing keystore entry.
        val alias =
            "attestation_key_" + System.currentTimeMillis() + "_" + UUID.randomUUID()

        try {
            val certificateChain =
                generateAttestationChain(alias, attestationChallenge)

            val signature: ByteArray =
                signData(alias, customDataJson)
            return AttestationRequest(signature, certificateChain, customDataJson)
        } catch (e: Exception) {
            Log.e(
                "AndroidKeyAttestationClient",
                "generateAttestationRequest: ",
                e
            )
            return null
        } finally {
            // Runs on both success and failure; the chain and signature already in memory stay
            // usable after the key is removed.
            deleteKey(alias)
        }
    }

    /**
     * 删除密钥别名，用于清理密钥
     */
    fun deleteKey(alias: String) {
        try {
            @Suppress("KotlinConstantConditions")
            val keyStore: KeyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            // The containsAlias guard skips deletion when key generation never stored an entry;
            // errors are logged and never rethrown, so cleanup cannot hide the outcome in
            // generateAttestationRequest.
            if (keyStore.containsAlias(alias)) {
                keyStore.deleteEntry(alias)
                Log.d(
                    "AndroidKeyAttestationClient",
                    "Successfully cleaned up key: $alias"
                )
            }
        } catch (e: Exception) {
            Log.e(
                "AndroidKeyAttestationClient",
                "Failed to clean up key: $alias", e
            )
        }
    }


    /**
     * 一个数据类，用于封装所有需要返回的数据
     */
    data class AttestationRequest(
        val signature: ByteArray,
        val certificateChain: Array<Certificate>,
        val originData: String,
    ) {
        // 数组按内容比较
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as AttestationRequest

            if (!signature.contentEquals(other.signature)) return false
            if (!certificateChain.contentEquals(other.certificateChain)) return false
            if (originData != other.originData) return false

            return true
        }

        /**
         * Mixes the same three fields in the same order as equals, using array content hashes, so
         * equal requests always hash alike.
         */
        override fun hashCode(): Int {
            var result = signature.contentHashCode()
            result = 31 * result + certificateChain.contentHashCode()
            result = 31 * result + originData.hashCode()
            return result
        }
    }
}
