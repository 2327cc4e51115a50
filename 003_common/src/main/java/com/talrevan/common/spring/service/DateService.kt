/*
 * Returns the current time as a new Date on each call.
 */
package com.talrevan.common.spring.service

import java.util.Date

import org.springframework.stereotype.Service

@Service
class DateService {

    fun now(): Date = Date()
}
