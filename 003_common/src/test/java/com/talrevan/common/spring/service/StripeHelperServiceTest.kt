/*
 * Builds a webhook event body and signs it the way the Stripe library verifies it. It checks that
 * constructWebhookEvent accepts a matching signature and rejects a mismatched one. It also checks
 * that deserializeStripeObject yields the Customer for the library's own API version and fails
 * with 422 for any other version.
 */
package com.talrevan.common.spring.service

import com.stripe.Stripe
import com.stripe.exception.SignatureVerificationException
import com.stripe.model.Customer
import com.talrevan.common.exception.httpresponse.ResponseException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StripeHelperServiceTest {

    private val service = StripeHelperService()
    private val secret = "whsec_test"

    private fun payload(apiVersion: String) =
        """{"id":"evt_1","object":"event","api_version":"$apiVersion","type":"customer.created",""" +
            """"data":{"object":{"id":"cus_1","object":"customer","email":"a@examplelab.example"}}}"""

    private fun sign(payload: String): String {
        // Current time in seconds, so the signature falls within the age tolerance that
        // verification checks.
        val timestamp = System.currentTimeMillis() / 1000
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
        // The header value is "t=<timestamp>,v1=<signature>", where the signature is the
        // HMAC-SHA256 of "<timestamp>.<payload>" under the webhook secret, written as two
        // lowercase hex digits per byte.
        val signature = mac.doFinal("$timestamp.$payload".toByteArray()).joinToString("") { "%02x".format(it) }
        return "t=$timestamp,v1=$signature"
    }

    @Test
    fun `a signed webhook becomes an event whose object deserializes`() {
        // The library's own API version, so the data object can be deserialized.
        val payload = payload(Stripe.API_VERSION)

        val event = service.constructWebhookEvent(payload, sign(payload), secret)

        assertEquals("customer.created", event.type)
        assertEquals("a@examplelab.example", (service.deserializeStripeObject(event) as Customer).email)
        // The signature covers the payload plus a space but is sent with the bare payload, so
        // verification fails.
        assertThrows<SignatureVerificationException> { service.constructWebhookEvent(payload, sign(payload + " "), secret) }
    }

    @Test
    fun `an event of another api version cannot be deserialized`() {
        // An API version other than the library's; the event still verifies, since only
        // deserialization depends on the version.
        val payload = payload("2000-01-01")
        val event = service.constructWebhookEvent(payload, sign(payload), secret)

        assertEquals(422, assertThrows<ResponseException> { service.deserializeStripeObject(event) }.code)
    }
}
