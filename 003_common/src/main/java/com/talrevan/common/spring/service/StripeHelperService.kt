/*
 * Thin wrappers over the Stripe library's static calls for checkout sessions, refunds and webhook
 * events, reachable through an injected bean. A webhook event is first built from the signed
 * payload, and its data object is then unpacked.
 */
package com.talrevan.common.spring.service

import com.talrevan.common.exception.httpresponse.ResponseException
import com.stripe.exception.SignatureVerificationException
import com.stripe.model.Event
import com.stripe.model.Refund
import com.stripe.model.StripeObject
import com.stripe.model.checkout.Session
import com.stripe.net.Webhook
import com.stripe.param.RefundCreateParams
import com.stripe.param.checkout.SessionCreateParams
import org.springframework.http.HttpStatus
import org.springframework.stereotype.Service

@Service
class StripeHelperService {

    fun createSession(params: SessionCreateParams): Session = Session.create(params)
    fun retrieveSession(sessionId: String?): Session = Session.retrieve(sessionId)
    fun createRefund(params: RefundCreateParams): Refund = Refund.create(params)

    /**
     * Throws when the signature header does not match the payload under the endpoint secret.
     */
    @Throws(SignatureVerificationException::class)
    fun constructWebhookEvent(payload: String, sigHeader: String?, endpointSecret: String?): Event =
        Webhook.constructEvent(payload, sigHeader, endpointSecret)

    /**
     * When the deserializer yields no object, a ResponseException with status 422 is thrown
     * instead of returning an empty result.
     */
    fun deserializeStripeObject(event: Event): StripeObject =
        event.dataObjectDeserializer.let {
            if (it.getObject().isPresent) it.getObject().get()
            else throw ResponseException(
                status = HttpStatus.UNPROCESSABLE_ENTITY.value(),
                message = "Deserialization failed"
            )
        }
}
