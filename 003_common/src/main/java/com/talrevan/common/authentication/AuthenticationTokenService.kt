/*
 * Builds signed HS256 JSON Web Tokens whose issuer, type claim and lifetime come from the
 * constructor, so each concrete subclass issues tokens for one user type. A new signer is built
 * from the caller's key on every call, so the service itself never stores a key.
 */
package com.talrevan.common.authentication

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSSigner
import com.nimbusds.jose.crypto.MACSigner
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.SignedJWT
import com.talrevan.common.spring.service.DateService
import java.util.Date

/**
 * Issues signed (HS256) JWTs for a given user type.
 */
abstract class AuthenticationTokenService(
        private val issuerUrl: String,
        private val tokenType: UserType,
        private val secondsValid: Long,
        private val dateService: DateService = DateService()
) {
    companion object {
        const val TOKEN_TYPE_CLAIM_HEADER = "type"
    }

    /**
     * MACSigner needs a key of at least 256 bits for HS256 and throws if it is shorter.
     */
    fun generateToken(subject: String, encryptionKey: String): String {
        val signer: JWSSigner = MACSigner(encryptionKey)

        // Expiry is now plus secondsValid in milliseconds. For example, 3600 gives now + 3,600,000
        // ms. now() is read again for the issue time.
        val jwtClaims = JWTClaimsSet.Builder()
                .issuer(issuerUrl)
                .subject(subject)
                .claim(TOKEN_TYPE_CLAIM_HEADER, tokenType)
                .expirationTime(Date(dateService.now().time + 1000 * secondsValid))
                .issueTime(dateService.now())
                .build()

        val signedJWT = SignedJWT(JWSHeader(JWSAlgorithm.HS256), jwtClaims)

        signedJWT.sign(signer)

        return signedJWT.serialize()
    }
}
