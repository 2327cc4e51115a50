/*
 * Marker interface that makes every condition type AristaSerializable and adds no members.
 */
package com.talrevan.arista.model.condition

import com.talrevan.arista.transport.serialize.AristaSerializable

interface Condition : AristaSerializable
