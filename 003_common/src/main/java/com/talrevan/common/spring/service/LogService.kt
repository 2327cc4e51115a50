/*
 * Hands out a Log4j logger named for the given class.
 */
package com.talrevan.common.spring.service

import org.apache.logging.log4j.LogManager
import org.springframework.stereotype.Service

@Service
class LogService {

    fun getLogger(clazz: Class<*>) = LogManager.getLogger(clazz)!!
}
