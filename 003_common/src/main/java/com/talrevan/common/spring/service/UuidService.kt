/*
 * Supplies a random UUID in its 36-character text form.
 */
package com.talrevan.common.spring.service

import java.util.UUID

import org.springframework.stereotype.Service

@Service
class UuidService {

    fun randomUUIDString(): String =
        UUID.randomUUID().toString()
}
