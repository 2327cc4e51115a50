/*
 * A 400 error that quotes the missing parameter, so 'id' produces "...missing required parameter
 * 'id'".
 */
package com.talrevan.common.exception.httpresponse

class MissingRequiredParameterResponseException(param: String) : BadRequestResponseException("Failed to process request, missing required parameter '$param'")
