/*
 * Builds an Email whose body has ${key} placeholders replaced from the given pairs; for duplicate
 * keys the last pair wins, and unmatched placeholders stay as written.
 */
package com.talrevan.common.spring.email

import kotlin.collections.mapOf

import org.apache.commons.text.StringSubstitutor
import org.springframework.stereotype.Service

@Service
open class EmailCreatorService {

    open fun newEmail(
        recipient: String, subject: String, body: String,
        vararg parameters: Pair<String, String>
    ): Email {

        val mapping = mapOf(*parameters)
        val finalBody = StringSubstitutor(mapping).setEnableSubstitutionInVariables(true).replace(body)

        return Email(recipient, subject, finalBody)
    }
}
