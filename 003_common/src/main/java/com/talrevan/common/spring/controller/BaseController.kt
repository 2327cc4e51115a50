/*
 * Gives controllers two helpers. prepareResponse wraps a handler body so that a result becomes a
 * 200 response and a failure becomes a ResponseStatusException. getRemoteAddress derives a client
 * address from the servlet request, swapping a loopback address for the host's own and trimming
 * address lists.
 */
package com.talrevan.common.spring.controller

import com.talrevan.common.ApplicationConstants
import com.talrevan.common.exception.httpresponse.ResponseException

import java.net.InetAddress
import java.net.UnknownHostException

import javax.servlet.http.HttpServletRequest

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.springframework.http.HttpStatus
import org.springframework.http.ResponseEntity
import org.springframework.util.ObjectUtils
import org.springframework.web.server.ResponseStatusException

abstract class BaseController {

    protected val logger: Logger = LogManager.getLogger(this::class.java)

    @Throws(ResponseStatusException::class)
    fun <T> prepareResponse(method: () -> T): ResponseEntity<T> {
        try {
            return ResponseEntity.status(HttpStatus.OK).body(method.invoke())
        } catch (e: ResponseException) {
            throw ResponseStatusException(HttpStatus.valueOf(e.code), e.message)
        } catch (e: Exception) {
            logger.error("Error processing the call: ${e.message}", e)
            throw ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR, e.message)
        }
    }

    protected fun getRemoteAddress(request: HttpServletRequest): String {
        var ipAddress = request.remoteAddr
        // Local requests report the host's own address instead of the loopback one
        if (ApplicationConstants.LOCALHOST_IPV4 == ipAddress || ApplicationConstants.LOCALHOST_IPV6 == ipAddress) {
            try {
                val inetAddress = InetAddress.getLocalHost()
                ipAddress = inetAddress.hostAddress
            } catch (e: UnknownHostException) {
                logger.error("Not able to resolve remote address", e)
            }
        }
        // Keep only the first entry of a comma-separated address list
        if (!ObjectUtils.isEmpty(ipAddress) && ipAddress.length > 15) {
            if (ipAddress.indexOf(",") > 0) {
                val commaIndex = ipAddress.indexOf(",")
                ipAddress = ipAddress.substring(0, commaIndex)
            }
        }

        return ipAddress!!
    }
}
