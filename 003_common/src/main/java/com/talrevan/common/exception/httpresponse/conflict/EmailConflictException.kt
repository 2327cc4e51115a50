/*
 * A 409 conflict with a fixed message for an email address that is already in use.
 */
package com.talrevan.common.exception.httpresponse.conflict

class EmailConflictException : ConflictException("Email already in use")
