/*
 * Checks how prepareResponse turns a block's outcome into an HTTP answer. A returned value becomes
 * 200 with that value as body, and every exception is rethrown as a ResponseStatusException.
 */
package com.talrevan.common.spring.controller

import com.talrevan.common.exception.httpresponse.BadRequestResponseException
import com.talrevan.common.exception.httpresponse.notfound.NotFoundException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.http.HttpStatus
import org.springframework.web.server.ResponseStatusException

class BaseControllerTest {

    /**
     * BaseController is used through an anonymous subclass.
     */
    private val controller = object : BaseController() {}

    @Test
    fun `results become 200 and errors keep their status or become 500`() {
        val ok = controller.prepareResponse { "done" }
        assertEquals(HttpStatus.OK, ok.statusCode)
        assertEquals("done", ok.body)

        val notFound = assertThrows<ResponseStatusException> { controller.prepareResponse { throw NotFoundException("user") } }
        assertEquals(HttpStatus.NOT_FOUND, notFound.status)
        // The resource name given in lower case comes back capitalized in the reason.
        assertEquals("User not found", notFound.reason)

        // The exception built with no arguments still yields 400.
        val badRequest = assertThrows<ResponseStatusException> { controller.prepareResponse { throw BadRequestResponseException() } }
        assertEquals(HttpStatus.BAD_REQUEST, badRequest.status)

        // An exception with no status of its own, here the IllegalStateException from error,
        // becomes 500 and keeps its message as the reason.
        val failure = assertThrows<ResponseStatusException> { controller.prepareResponse { error("boom") } }
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, failure.status)
        assertEquals("boom", failure.reason)
    }
}
