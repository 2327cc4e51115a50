package com.talrevan.common.spring.service

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.io.Reader
import java.util.stream.Collectors

import org.springframework.stereotype.Service

@Service
class FileResourceService {

    fun readResource(fileName: String): String =
        BufferedReader(InputStreamReader(this::class.java.getResourceAsStream(fileName))).lines().collect(
            Collectors.joining(
                "\n"
            )
        )

    fun getResourceReader(fileName: String): Reader =
        InputStreamReader(this::class.java.getResourceAsStream(fileName))

    fun getResourceFile(fileName: String): File =
        File(this::class.java.getResource(fileName).toURI())
}
