/*
 * Provides authentication tokens for the name "arista" and the ARISTA user type through the shared
 * AuthenticationTokenService.
 */
package com.talrevan.arista.spring.service

import com.talrevan.common.authentication.AuthenticationTokenService
import com.talrevan.common.authentication.UserType
import org.springframework.stereotype.Service

@Service
class JunctionAuthenticationTokenService : AuthenticationTokenService("arista", UserType.ARISTA, 10)
