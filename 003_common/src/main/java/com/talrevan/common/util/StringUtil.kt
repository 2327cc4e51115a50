/*
 * Inserts spaces at word boundaries, for example "parseHTTPRequest2" becomes "parse HTTP Request
 * 2".
 */
package com.talrevan.common.util

fun splitCamelCase(string: String) =
    string.replace("(?<=[A-Z])(?=[A-Z][a-z])|(?<=[^A-Z])(?=[A-Z])|(?<=[A-Za-z])(?=[^A-Za-z])".toRegex(), " ")
