/*
 * Checks that a token from AuthenticationTokenService is a signed JWT that verifies against the
 * secret it was signed with and fails against another one. It also checks that the token carries
 * the subject, the user type under TOKEN_TYPE_CLAIM_HEADER, and a lifetime matching the
 * constructor's last argument.
 */
package com.talrevan.common.authentication

import com.nimbusds.jose.crypto.MACVerifier
import com.nimbusds.jwt.SignedJWT
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AuthenticationTokenServiceTest {

    private val secret = "0123456789abcdef0123456789abcdef"

    @Test
    fun `a token verifies with its secret and carries subject, type and expiry`() {
        // The service is built as an anonymous subclass; the 60 is the lifetime this test expects
        // in seconds.
        val service = object : AuthenticationTokenService("https://issuer.localhost", UserType.ARISTA, 60) {}

        val jwt = SignedJWT.parse(service.generateToken("arista-1", secret))

        assertTrue(jwt.verify(MACVerifier(secret)))
        assertFalse(jwt.verify(MACVerifier(secret.reversed())))
        assertEquals("arista-1", jwt.jwtClaimsSet.subject)
        assertEquals("ARISTA", jwt.jwtClaimsSet.getStringClaim(AuthenticationTokenService.TOKEN_TYPE_CLAIM_HEADER))
        // The delta of one second absorbs rounding between the issue and expiry timestamps.
        assertEquals(60.0, (jwt.jwtClaimsSet.expirationTime.time - jwt.jwtClaimsSet.issueTime.time) / 1000.0, 1.0)
    }
}
