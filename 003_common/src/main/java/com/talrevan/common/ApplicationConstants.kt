/*
 * Holds shared string constants: request header names, the IPv4 and IPv6 loopback addresses, and a
 * payment webhook's signature header name.
 */
package com.talrevan.common

class ApplicationConstants {
    companion object {
        const val ORGANIZATION_ID = "organization-id"
        const val AUTHORIZATION = "authorization"
        const val INSTRUMENT_SHA = "instrument-sha"
        const val LOCALHOST_IPV4 = "127.0.0.1"
        const val LOCALHOST_IPV6 = "0:0:0:0:0:0:0:1"
        const val STRIPE_SIG_HEADER = "Stripe-Signature"
    }
}
