/*
 * Kinds of version release: major, minor, or none.
 */
package com.talrevan.common.version

enum class ReleaseType {
    MAJOR,
    MINOR,
    NONE
}
