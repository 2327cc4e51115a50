/*
 * Checks that getResourceFile turns a resource packed inside the JUnit jar into a file with the
 * same bytes.
 */
package com.talrevan.common.spring.service

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Test

class FileResourceServiceTest {

    @Test
    fun `a resource inside a jar is given as a file`() {
        val file = FileResourceService().getResourceFile("/org/junit/jupiter/api/Test.class")

        assertArrayEquals(Test::class.java.getResourceAsStream("Test.class")!!.readBytes(), file.readBytes())
    }
}
