/*
 * Lists the kinds of principal a token can be issued for; the value goes into the token's type
 * claim.
 */
package com.talrevan.common.authentication

enum class UserType {
    ADMIN,
    USER,
    ARISTA,
    ODOO,
    STRIPE,
}
