/*
 * Contract for objects that expose a display name meant for people.
 */
package com.talrevan.common.exception

interface IHumanReadable {
    val humanReadableName: String
}
