/*
 * An entry read after one second must still be gone after 2.5 seconds. The read was only 1.5
 * seconds earlier, so reading does not stretch the entry's life past the 2 given to initialize.
 */
package com.talrevan.common.spring.service

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class StandardCacheServiceTest {

    @Test
    fun `an entry read within its idle time still expires at its time to live`() {
        val cache = StandardCacheService().initialize("tokens", 2, 60)
        cache.put("a", "value")

        Thread.sleep(1000)
        assertEquals("value", cache.get("a"))
        Thread.sleep(1500)
        assertNull(cache.get("a"))
    }
}
