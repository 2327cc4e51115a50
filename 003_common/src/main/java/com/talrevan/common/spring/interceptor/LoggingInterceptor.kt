/*
 * Logs the start and end of each request handled by a controller method, with the elapsed time in
 * milliseconds. preHandle stores the start time as a request attribute and afterCompletion reads
 * it back, so the two methods share state only through the request.
 */
package com.talrevan.common.spring.interceptor

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

import org.apache.logging.log4j.LogManager
import org.springframework.web.method.HandlerMethod
import org.springframework.web.servlet.HandlerInterceptor

class LoggingInterceptor: HandlerInterceptor {

    private val logger = LogManager.getLogger(this::class.java)

    override fun afterCompletion(
        request: HttpServletRequest,
        response: HttpServletResponse,
        handler: Any,
        exception: Exception?
    ) {
        // preHandle records a start time only for handler methods, so other handlers have no time
        // to read.
        if (handler !is HandlerMethod) return

        val startTime = request.getAttribute("startTime") as Long
        // For example, a start of 1000 and a current time of 1250 log 250ms.
        val duration = System.currentTimeMillis() - startTime

        logger.info("${getHandlerDescription(handler)} Complete: ${duration}ms")
        if (exception != null) {
            logger.error(exception)
        }
    }

    override fun preHandle(request: HttpServletRequest, response: HttpServletResponse, handler: Any): Boolean {
        if (handler !is HandlerMethod) return true

        request.setAttribute("startTime", System.currentTimeMillis())

        logger.info("${getHandlerDescription(handler)} Starting")

        return true
    }

    /**
     * Builds a tag such as [OrderController.create] from the bean's class name and the method
     * name.
     */
    private fun getHandlerDescription(handlerMethod: HandlerMethod): String {
        val beanName = handlerMethod.bean::class.simpleName
        return "[$beanName.${handlerMethod.method.name}]"
    }
}
