/*
 * Reads classpath resources as a whole string, as a reader, or as a file on disk. Each name is
 * resolved relative to this class's package unless it starts with a slash.
 */
package com.talrevan.common.spring.service

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.Reader
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.stream.Collectors

import org.springframework.stereotype.Service

@Service
class FileResourceService {

    /**
     * Lines are joined with a single newline, so line endings become uniform and any trailing
     * newline is dropped.
     */
    fun readResource(fileName: String): String =
        BufferedReader(InputStreamReader(this::class.java.getResourceAsStream(fileName))).use { it.lines().collect(
            Collectors.joining(
                "\n"
            )
        ) }

    /**
     * The caller owns the returned reader and must close it.
     */
    fun getResourceReader(fileName: String): Reader =
        InputStreamReader(this::class.java.getResourceAsStream(fileName))

    // A resource inside a packaged jar is no file of its own, so it is copied to a temporary file.
    fun getResourceFile(fileName: String): File =
        this::class.java.getResource(fileName)!!.let { url ->
            if (url.protocol == "file") File(url.toURI())
            else File.createTempFile("resource", fileName.substringAfterLast('/')).apply {
                deleteOnExit()
                url.openStream().use { Files.copy(it, toPath(), StandardCopyOption.REPLACE_EXISTING) }
            }
        }
}
