/*
 * Formats 3:30 and 15:30 of the same day in UTC and requires different strings, so the user
 * friendly time must tell those two hours apart.
 */
package com.talrevan.common.util

import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import java.time.LocalDateTime
import java.time.ZoneId

class FormatterTest {

    @Test
    fun `a user friendly time tells the afternoon from the morning`() {
        val formatter = Formatter(ZoneId.of("UTC"))

        assertNotEquals(
            formatter.formatUserFriendlyDateTime(LocalDateTime.of(2020, 11, 20, 3, 30)),
            formatter.formatUserFriendlyDateTime(LocalDateTime.of(2020, 11, 20, 15, 30))
        )
    }
}
