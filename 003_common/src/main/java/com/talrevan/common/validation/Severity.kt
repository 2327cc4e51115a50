/*
 * Levels a validation finding can have: error, warning or info.
 */
package com.talrevan.common.validation

enum class Severity {
    ERROR,
    WARNING,
    INFO
}
